/*
 * Routes to a screen chosen by network type and storage state, forwarding its own intent to that
 * screen and then finishing.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import cn.cydatix.t.components.BaseActivity;
import cn.cydatix.t.tool.Tools;

public class InterfaceBranchSet extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String networkType = Tools.getNetWorkType(this);
		// A null type is treated as no connection, so the activity shows a toast and closes
		// without forwarding.
		if(networkType == null){
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}else if(networkType.toLowerCase().equals("mobile") || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// Reusing the received intent passes its extras on to the target activity.
			Intent intent = getIntent();
			intent.setClass(this, InterfaceActivity.class);
			startActivity(intent);
			finish();
		}else if(networkType.toLowerCase().equals("wifi")){
			Intent intent = getIntent();
			intent.setClass(this, InterfacePubuActivity.class);
			startActivity(intent);
			finish();
		}
		
		
	}
	
	
	
	
}
