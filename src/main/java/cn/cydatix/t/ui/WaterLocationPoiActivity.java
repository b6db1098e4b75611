/*
 * Lists points of interest around the device's location. onCreate uses the result cached on
 * WeiBoApplication.locationTools when there is one. Otherwise getData sends a POI search for the
 * stored latitude and longitude, caches the response and gives its p list to the adapter, with a
 * progress dialog shown while the request runs.
 */
package cn.cydatix.t.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.LocationSearchResult;
import cn.cydatix.t.components.WaterPoiAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.msg.POISearchUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;

public class WaterLocationPoiActivity extends BasicActivity {
	private WaterPoiAdapter adapter;
	private ProgressDialog progress;
	private ListView list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi);
		
		setTitle("我的位置");
		setBack();
		
		list = (ListView) findViewById(R.id.list);
		adapter = new WaterPoiAdapter(this);
		list.setAdapter(adapter);
		
		// A cached result skips the network request entirely, so it is reused until something sets
		// locationResult back to null.
		if(WeiBoApplication.locationTools.locationResult == null){
			getData();
		}else{
			adapter.setData(WeiBoApplication.locationTools.locationResult.p);
		}
	}
	
	private void getData() {
		// showProgress runs before the request is sent, so progress is non-null when either
		// callback or the catch block dismisses it.
		showProgress();
		POISearchUser.Request request = new POISearchUser.Request(WeiBoApplication.locationTools.latitude, WeiBoApplication.locationTools.longitude);
		try {
			SimpleHttpEngine.instance().sendRequest(TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_POI_SEARCH, request, new SimpleHttpSessionCallback(){
				@Override
				public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj,
						int customErrorCode, String customErrorDesc) {
					progress.dismiss();
				}
				@Override
				public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
					progress.dismiss();
					POISearchUser.Respond res = (POISearchUser.Respond)resObj;
					LocationSearchResult locationResult = res.data;
					// Stored before display so that later openings of this screen take the cached
					// branch in onCreate.
					WeiBoApplication.locationTools.locationResult = locationResult;
					adapter.setData(locationResult.p);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			progress.dismiss();
		}
	}
	/**
	 * Creates the dialog on first use and reuses it on later calls.
	 */
	private void showProgress() {
		if(progress == null){
			progress = new ProgressDialog(this);
			progress.setMessage("正在加载数据中，请稍候...");
		}
		progress.show();
	}
}
