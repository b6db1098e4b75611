/*
 * Introduces finding friends from the phone contacts. The button opens NewLoginActivity in CMCC
 * mode, flagged as coming from this screen, when no CMCC user is signed in; otherwise it opens
 * ContactsActivity.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;

/**
 * 查找手机通讯录好友介绍页
 */
public class ContactGuideActivity extends BasicActivity
{
	private Button btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_guide);
		this.setTitle("查找通讯录好友");
		setBack();
		
		btn = (Button)findViewById(R.id.contacts_guide_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if(WeiBoApplication.user == null)
				{
					intent.setClass(ContactGuideActivity.this, NewLoginActivity.class);
					intent.putExtra("currentEnvironment","cmcc");
					intent.putExtra("FromContactGuideActivity",true);
				}
				else 
				{
					intent.setClass(ContactGuideActivity.this, ContactsActivity.class);
				}
				startActivity(intent);
				// Finishing here means Back on the next screen does not return to this guide.
				ContactGuideActivity.this.finish();
			}
		});
	}

}
