/*
 * Finds nearby points of interest for a post and returns the chosen one to the caller. The
 * position comes from intent extras, or, when no address is given, from a Baidu LocationClient
 * whose listener stores latitude, longitude and address and then calls getPois. The three-argument
 * getPois puts the synthetic myLoc entry first in weiboPois, followed by the server's items; the
 * four-argument overload appends further pages using pageNum. The adapter is created lazily over
 * weiboPois. Item taps, back and delete all set a result Intent carrying isDelete and poiname.
 */
package cn.cydatix.t.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.PoiAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Poi;
import cn.cydatix.t.msg.PoiUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.FooterItem;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.PullDownViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 描述：将定位到的位置转为Poi地理位置信息列表
 */
public class PoiActivity extends BasicActivity implements PullDownViewGroup.MyPullDownListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

	public    View      refreshBtn;
	public    double    latitude;
	public    double    longitude;
	private   SimpleHttpEngine  engine = SimpleHttpEngine.instance();
	public    Button    delLocation;
	public    PoiAdapter adapter;
	/**
	 * Stays empty until a location fix or the intent supplies one; onClick uses it to choose
	 * between re-querying POIs and restarting location.
	 */
	public    String    address = "";

	/**
	 * Number of location callbacks after which the client is stopped even if no usable fix
	 * arrived. locTime counts them, and onClick resets it before locating again.
	 */
	private   final       int    locTimes = 3;
	private   int         locTime = 0;

	public    LocationClient mLocationClient = null;
	public    BDLocationListener myListener;
	public 	  ArrayList<Poi>  weiboPois = new ArrayList<Poi>();
	/**
	 * Holds only the most recent page from the paged getPois, so getMore can tell whether that
	 * page was empty.
	 */
	public    ArrayList<Poi>  morePois = new ArrayList<Poi>(); //加载更多
	public    PullDownViewGroup pullDown;
	public    FooterItem footerItem;
	/**
	 * One instance reused on every reload; setMyLoc overwrites its fields each time it is placed
	 * at the head of weiboPois.
	 */
	public    Poi    myLoc = new Poi();     //我的位置
	public    LinearLayout poiLinearLayout;
	public    LoadingGif loadingGif;
	/**
	 * Next page for the paged getPois; reset to 2 whenever a pull-down reload rebuilds the list.
	 */
	public    int    pageNum = 2;
	/**
	 * Title passed in as the extra "poi", used to preselect the matching row when the adapter is
	 * created.
	 */
	public    String    poiName = ""; //微博中 我的位置显示内容


	public void getLocation(){

		myListener= new BDLocationListener(){

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null){

					StringBuffer sb = new StringBuffer(256);
					sb.append("1time : ");
					sb.append(location.getTime());
					sb.append("\n1error code : ");
					sb.append(location.getLocType());
					sb.append("\n1latitude : ");
					sb.append(location.getLatitude());
					sb.append("\n1lontitude : ");
					sb.append(location.getLongitude());
					sb.append("\n1radius : ");
					sb.append(location.getRadius());
					if (location.getLocType() == BDLocation.TypeGpsLocation){
						sb.append("\n1speed : ");
						sb.append(location.getSpeed());
						sb.append("\n1satellite : ");
						sb.append(location.getSatelliteNumber());
					} else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
						sb.append("\n1addr : ");
						sb.append(location.getAddrStr());
					}
					int locType = location.getLocType();    
					// GPS, cache and network fixes count as usable: the client is stopped, the
					// coordinates and address are stored, and POIs are requested only if an
					// address string came back.
					if(locType == BDLocation.TypeGpsLocation|| locType == BDLocation.TypeCacheLocation 
							|| locType ==    BDLocation.TypeNetWorkLocation){

						mLocationClient.unRegisterLocationListener(myListener);
						mLocationClient.stop();
						latitude = location.getLatitude(); 
						longitude = location.getLongitude();
						address = location.getAddrStr();
						loadingGif.showLoading();
						if(address != null && !address.equals("")){
							mLocationClient.unRegisterLocationListener(myListener);
							getPois(String.valueOf(latitude), String.valueOf(longitude), false);
						}

					}else{

						// Any other fix type shows the no-content view while the client keeps
						// retrying on its scan interval.
						loadingGif.showNoContent();
					}


					// Every callback counts toward locTimes. On the third, codes 162 through 166
					// show a toast saying server-side locating failed, and a client that is still
					// running is stopped.
					locTime++;
					if (locTime >= locTimes){
						if (locType >= 162 && locType < 167){
							Toast.makeText(getApplicationContext(), "服务端定位失败", Toast.LENGTH_LONG).show();
						}
						if (mLocationClient.isStarted()){
							mLocationClient.unRegisterLocationListener( myListener );   
							mLocationClient.stop();
						}
					}

				}
			}
			@Override
			public void onReceivePoi(BDLocation arg0) {

			}
		};

		mLocationClient = new LocationClient(PoiActivity.this);       //声明LocationClient类
		mLocationClient.registerLocationListener( myListener );    //注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setAddrType("all");//返回的定位结果包含地址信息
		option.setCoorType("gcj02");//返回的坐标类型
		// A 2000 ms scan span makes the listener fire repeatedly until the client is stopped;
		// requestLocation below asks for a fix right away.
		option.setScanSpan(1000 * 2);//设置发起定位请求的间隔时间
		option.setPriority(2);         // 设置定位优先级为：网络优先
		option.disableCache(true);                       //禁止启用缓存定位
		option.setPoiNumber(10);                                      // 最多返回POI个数   
		option.setPoiDistance(1000);                                    // poi查询距离        
		option.setPoiExtraInfo(true);                                   //是否需要POI的电话和地址等详细信息         
		mLocationClient.setLocOption(option);
		mLocationClient.start();  
		mLocationClient.requestLocation();


	}

	/**
	 * Runs after a non-empty page was appended. It hides the footer spinner and, if no adapter
	 * exists yet, builds one with the footer added before setAdapter.
	 */
	public void getMore(){
		footerItem.footProgressBar.setVisibility(View.GONE);
		loadingGif.showData();
		if(morePois.size() == 0){
			footerItem.homeListFootView.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "没有更多位置了", Toast.LENGTH_SHORT).show();

		}else{
			if(adapter==null){
				adapter = new PoiAdapter(this, weiboPois,pullDown.myListView);
				adapter.setSelectPosition(poiName);
				pullDown.myListView.addFooterView(footerItem.homeListFootView);
				pullDown.myListView.setAdapter(adapter);
			}


		}
		adapter.notifyDataSetChanged();
	}

	public  void getPois(String lat,String lon,String page,String count){

		PoiUser.Request request = new PoiUser.Request(WeiBoApplication.currentSinaOrCmcc?WeiBoApplication.sinauser.sId:WeiBoApplication.user.sId,
				lat,lon,page,count
				);
		try {
			engine.sendRequest(WeiBoApplication.currentSinaOrCmcc?TypeDefine.MODULE_SINA:TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_POI, request,
					new SimpleHttpSessionCallback() {				

				@Override
				public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
					try{
						ArrayList<Poi> poi = new ArrayList<Poi>();
						PoiUser.Respond respond = (PoiUser.Respond)(resObj);

						poi.addAll(Arrays.asList(respond.data.pois));
						// Incremented once the response is read, so an empty page still moves the
						// counter forward.
						pageNum ++;

						morePois.clear();
						morePois.addAll(poi);

						if(poi.size() > 0){
							weiboPois.addAll(poi);
							getMore();

						}else{
							// An empty page hides the footer, so paging stops.
							footerItem.homeListFootView.setVisibility(View.GONE);
						}


					}catch(NullPointerException ex){
						ex.printStackTrace();
						footerItem.footProgressBar.setVisibility(View.GONE);

					}

				}

				@Override
				public void onFailure(int msgModule, Object[] msgID, int status,Object reqObj,int customErrorCode,String customErrorDesc) {
					footerItem.footProgressBar.setVisibility(View.GONE);
					// An error with custom code 0 and status 6 is treated as the end of the list
					// and hides the footer; other failures only stop the spinner.
					if(customErrorCode == 0 && status == 6){
						footerItem.homeListFootView.setVisibility(View.GONE);
						Toast.makeText(PoiActivity.this, "没有更多位置信息", Toast.LENGTH_SHORT).show();
					}

				}


			});
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public  void getPois(String lat,String lon,boolean isPullDown){

		PoiUser.Request request = new PoiUser.Request(WeiBoApplication.currentSinaOrCmcc?WeiBoApplication.sinauser.sId:WeiBoApplication.user.sId,
				lat,lon,"20"
				);
		try {
			engine.sendRequest(WeiBoApplication.currentSinaOrCmcc?TypeDefine.MODULE_SINA:TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_POI, request,
					new SimpleHttpSessionCallback() {				

				@Override
				public void onSuccess(int msgModule, Object[] msgID, Object resObj) {

					ArrayList<Poi> poi = new ArrayList<Poi>();
					PoiUser.Respond respond = (PoiUser.Respond)(resObj);

					poi.addAll(Arrays.asList(respond.data.pois));


					// When items arrive, a pull-down clears the list, resets paging and shows the
					// footer again; myLoc is then placed before the new items. For example, 5
					// results give weiboPois = [myLoc, p1 … p5], 6 rows in all. An empty reply
					// changes nothing but still refreshes the view.
					if(poi.size() > 0){
						setMyLoc();
						if(isPullDown){

							weiboPois.clear();
							pageNum = 2;
							footerItem.homeListFootView.setVisibility(View.VISIBLE);
						}

						weiboPois.add(myLoc);
						weiboPois.addAll(poi);

					}
					refresh(isPullDown);
				}

				@Override
				public void onFailure(int msgModule, Object[] msgID, int status,Object reqObj,int customErrorCode,String customErrorDesc) {

					if(isPullDown){
						pullDown.stopRefresh();
					}
					loadingGif.showNoContent();

				}


			});
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onBackClick() {
		// When the unpaged getPois filled the list, index 0 is myLoc, so the returned poiname is
		// the current address. With an empty list no result is set.
		if(weiboPois.size() != 0){
			Intent data = new Intent(PoiActivity.this,PublicActivity.class);
			data.putExtra("isDelete", false);
			data.putExtra("lat", String.valueOf(latitude)).putExtra("long", String.valueOf(longitude));
			data.putExtra("poiname", weiboPois.get(0).getTitle());
			setResult(RESULT_OK, data);
		}
		finish();
	}


	@Override
	public void onClick(View v) {

		super.onClick(v);

		// Delete returns isDelete true with an empty poiname and no coordinates.
		if(v == delLocation){
			Intent data = new Intent(this,PublicActivity.class);
			data.putExtra("isDelete", true);
			data.putExtra("poiname", "");
			setResult(RESULT_OK, data);
			finish();
		}else if(v == footerItem.homeListFootView){
			footerItem.footProgressBar.setVisibility(View.VISIBLE);
			// Requests page pageNum with the stored coordinates; the success callback then
			// advances pageNum.
			getPois(String.valueOf(latitude), String.valueOf(longitude), String.valueOf( pageNum), "20");
		}else if(v == refreshBtn || v == loadingGif.but_loadfreshagain){
			loadingGif.showLoading();
			// A known address means coordinates exist, so POIs are reloaded as a pull-down.
			// Otherwise location restarts only if the client is not already running, with the
			// attempt count reset.
			if(address != null && !address.equals("")){
				getPois(String.valueOf(latitude), String.valueOf(longitude), true);
			}else if(mLocationClient == null || !mLocationClient.isStarted()){
				locTime = 0;
				getLocation();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.poi);
		setTitle("我的位置");
		setBack();
		needLogin();

		delLocation = createTitleButton();
		delLocation.setText("删除位置");
		delLocation.setOnClickListener(this);
		addRightView(delLocation);
		pullDown = new PullDownViewGroup(this);
		pullDown.setRefreshListener(this);
		poiLinearLayout = (LinearLayout)findViewById(R.id.poi_linearlayout);

		loadingGif = new LoadingGif(this,pullDown,poiLinearLayout);

		footerItem = new FooterItem(this);

		refreshBtn = loadingGif.but_loadfresh;
		refreshBtn.setOnClickListener(this);
		if(loadingGif.but_loadfreshagain != null){
			loadingGif.but_loadfreshagain.setOnClickListener(this);
		}
		pullDown.myListView.setOnItemClickListener(this);
		footerItem.homeListFootView.setOnClickListener(this);

		// Intent coordinates default to 0 when absent, and address stays empty unless the extra is
		// present.
		latitude = getIntent().getDoubleExtra("latitude", 0);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		poiName = getIntent().getStringExtra("poi");

		if(getIntent().getStringExtra("address") != null){

			address = getIntent().getStringExtra("address");
		}
		if(!address.equals("")){
			
			loadingGif.showLoading();
			getPois(String.valueOf(latitude), String.valueOf(longitude), false);
			
		}else{
			
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

			// Location starts only when a network is available; otherwise the no-content view and
			// a toast are shown.
			if (activeNetInfo != null && activeNetInfo.isAvailable() ){

				loadingGif.showLoading();
				getLocation();

			}else{

				loadingGif.showNoContent();
				Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_LONG).show();
			}
		}


	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		// Marks the tapped row and returns its title together with the device's coordinates, not
		// any coordinates of the POI itself.
		Poi poi = weiboPois.get(position);
		adapter.setSelectPosition(poi.title);
		adapter.notifyDataSetChanged();

		if(poi != null){
			Intent data = new Intent(this,PublicActivity.class);
			data.putExtra("isDelete", false);
			data.putExtra("lat", String.valueOf(latitude)).putExtra("long", String.valueOf(longitude));
			data.putExtra("poiname", poi.getTitle());
			setResult(RESULT_OK,data);
			finish();
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			// Sets the same result as onBackClick, then leaves the key to the superclass.
			if(weiboPois.size() != 0){
				Intent data = new Intent(PoiActivity.this,PublicActivity.class);
				data.putExtra("isDelete", false);
				data.putExtra("lat", String.valueOf(latitude)).putExtra("long", String.valueOf(longitude));
				data.putExtra("poiname", weiboPois.get(0).getTitle());
				setResult(RESULT_OK, data);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener and stops the client so its repeating updates end along with
		// the screen.
		if(mLocationClient != null){
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onPullRefresh() {
		getPois(String.valueOf(latitude), String.valueOf(longitude), true);

	}

	/**
	 * Shared last step of the unpaged load. It stops the header after a pull, shows the list, and
	 * on first use creates the adapter over weiboPois, adding the footer before setAdapter as
	 * older ListView versions require.
	 */
	public void refresh(boolean isPullDown){

		if(isPullDown){
			pullDown.stopRefresh();
		}
		loadingGif.showData();
		if(adapter==null){
			adapter = new PoiAdapter(this, weiboPois,pullDown.myListView);
			adapter.setSelectPosition(poiName);
			pullDown.myListView.addFooterView(footerItem.homeListFootView);
			pullDown.myListView.setAdapter(adapter);
			Log.i("baidupoi", "加入footer");
		}
		adapter.notifyDataSetChanged(); 


	}


	/**
	 * Fills the shared myLoc entry with the current address as its title, a fixed area label, zero
	 * check-ins and no icon.
	 */
	public void setMyLoc(){

		myLoc.setAddress("当前所在区域");
		myLoc.setTitle(address);
		myLoc.setCheckin_user_num("0");
		myLoc.setIcon("");

	}

}
