// Stand-in for the Baidu location SDK (not served by any registry). No device or location server
// here: a fix is made from system properties (location.lat, location.lon, location.province,
// location.city, location.district, location.addr, location.poi) with plain defaults, and posted
// to the registered listeners on the main looper when the client is asked.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		public void run() {
			if (started && option.scanSpan >= 1000) {
				deliverLocation();
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Starts the client; with a scan span of 1000 ms or more a fix then follows every span.
	 */
	public void start() {
		if (!started) {
			started = true;
			if (option.scanSpan >= 1000) {
				handler.postDelayed(scan, option.scanSpan);
			}
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Asks for one fix; it reaches the listeners only while the client is started.
	 */
	public void requestLocation() {
		if (!started) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				if (started) {
					deliverLocation();
				}
			}
		});
	}

	/**
	 * Asks for the POIs around the current fix; they reach the listeners' onReceivePoi.
	 */
	public void requestPoi() {
		if (!started) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				BDLocation location = makeLocation();
				for (BDLocationListener listener : listeners) {
					listener.onReceivePoi(location);
				}
			}
		});
	}

	private void deliverLocation() {
		BDLocation location = makeLocation();
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}

	private static BDLocation makeLocation() {
		BDLocation location = new BDLocation();
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		location.locType = BDLocation.TypeNetWorkLocation;
		location.latitude = Double.parseDouble(System.getProperty("location.lat", "39.9042"));
		location.longitude = Double.parseDouble(System.getProperty("location.lon", "116.4074"));
		location.province = System.getProperty("location.province", "北京市");
		location.city = System.getProperty("location.city", "北京市");
		location.district = System.getProperty("location.district", "东城区");
		location.addrStr = System.getProperty("location.addr",
				location.province + location.city + location.district);
		location.poi = System.getProperty("location.poi");
		return location;
	}
}
