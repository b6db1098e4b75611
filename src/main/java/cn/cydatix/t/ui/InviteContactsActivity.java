/*
 * Shows one contact's name and number, taken from the "phoneName" and "mobile" intent extras,
 * under a header that has only a back button and a fixed title. The invite button opens an SMS
 * composer addressed to that number with an invitation text already filled in.
 */
package cn.cydatix.t.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.SinaHeader;

public class InviteContactsActivity extends Activity {

	private Button icon_gather;
	private Button icon_back;
	private Button icon_write;
	private LinearLayout sinaHeaderLayout;
	private String mobile;
	private String phoneName;
	private SinaHeader sinaHeader;
	private WeiBoApplication app;

	private TextView inviteContactsName;
	private TextView inviteContactsMobile;
	private Button inviteContactsBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_contacts);
		icon_gather = (Button) findViewById(R.id.icon_gather);
		icon_back = (Button) findViewById(R.id.title_back_icon);
		icon_write = (Button) findViewById(R.id.title_include_write_btn);
		sinaHeaderLayout = (LinearLayout) findViewById(R.id.line_sinagroup);
		
		// The layout's gather and write buttons are hidden, and the back button is shown and
		// finishes the activity.
		icon_gather.setVisibility(View.GONE);
		icon_back.setVisibility(View.VISIBLE);
		icon_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		icon_write.setVisibility(View.GONE);
		
		app = (WeiBoApplication) this.getApplication();
		// SinaHeader is built on the same header layout and is limited to showing the title.
		sinaHeader = new SinaHeader("查找通信录好友",sinaHeaderLayout,app);
		sinaHeader.showOnlyName();
		sinaHeader.showCmccTitle();
		

		phoneName = this.getIntent().getStringExtra("phoneName");
		mobile = this.getIntent().getStringExtra("mobile");
		
		inviteContactsName = (TextView) findViewById(R.id.invite_contacts_name);
		inviteContactsMobile = (TextView) findViewById(R.id.invite_contacts_mobile);
		inviteContactsBtn = (Button) findViewById(R.id.invite_contacts_btn);
		
		inviteContactsName.setText(phoneName);
		inviteContactsMobile.setText(mobile);
		
		inviteContactsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with an "smsto:" URI opens a composer for that number instead of
				// sending directly. The "sms_body" extra fills in the text, which the user can
				// still edit or discard.
				Intent smsIntent = new Intent(
						Intent.ACTION_SENDTO,
						Uri.parse("smsto:" + mobile));
				
				smsIntent.putExtra(
						"sms_body",
						"hi,移动微博客户端很好玩，来跟我一起玩吧，移动微博客户端下载地址：http://download.example/app ");
				startActivity(smsIntent);
			}
		});
	}

}
