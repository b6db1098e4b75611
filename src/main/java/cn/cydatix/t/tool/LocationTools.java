/*
 * Wraps the Baidu location client to take a position fix, store its address fields, ask for nearby
 * points of interest and then stop. The constructor configures the client and registers this
 * object as its listener, and start begins the requests. onReceiveLocation fills the fields and
 * requests POIs, and onReceivePoi parses them and stops the client, which ends the periodic
 * updates. Each fix also starts the shared weather lookup in WeiBoApplication.
 */
package cn.cydatix.t.tool;

import android.content.Context;

import cn.cydatix.t.components.LocationSearchResult;
import cn.cydatix.t.components.WeiBoApplication;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 百度定位工具类
 * 
 */
public class LocationTools implements BDLocationListener {

	/**
	 * Both coordinates stay -1 until the first fix arrives.
	 */
	public double latitude = -1;
	public double longitude = -1;
	public String city;
	public String district;
	public String province;
	public String street_number;
	public String street;
	public String description;
	public LocationSearchResult locationResult;
	public String status;

	private LocationClient mLocationClient = null;

	/**
	 * 开启定位
	 */
	public void start() {
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	public LocationTools(Context context) {
		// 位置信息

		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(this);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("gcj02");// 返回的定位结果坐标系为gcj02
		option.setScanSpan(2000);// 设置发起定位请求的间隔时间为2000ms
		option.disableCache(true);//禁止启用缓存定位
		option.setPoiNumber(10); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true);// 返回POI附加信息
		mLocationClient.setLocOption(option);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			city = location.getCity();
			province = location.getProvince();
			district = location.getDistrict();
			// POIs are requested only while the client is running, so a fix that arrives after
			// onReceivePoi has stopped it requests none.
			if (mLocationClient != null && mLocationClient.isStarted()){
				mLocationClient.requestPoi();
			}
			// 天气信息
			if (WeiBoApplication.weatherTools == null)
				WeiBoApplication.weatherTools = new WeatherTools(latitude,
						longitude);
			// Starts on every fix, but the shared object is built only once, from the first fix's
			// coordinates, and later fixes reuse it without passing new ones.
			WeiBoApplication.weatherTools.start();
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {
		if (location.getPoi() != null) {
			// 位置信息
			Type type = new TypeToken<LocationSearchResult>() {
			}.getType();
			// Gson needs the TypeToken's Type to map the POI JSON string into a
			// LocationSearchResult; when no POI string came back, locationResult keeps its earlier
			// value.
			locationResult = GsonUtil.getInstance().getGson()
					.<LocationSearchResult> fromJson(location.getPoi(), type);
		}
		// Stops whether or not POIs arrived, ending the 2000 ms periodic requests, so one start
		// call yields one location-and-POI round; call start again for a fresh fix.
		mLocationClient.stop();
	}
}
