// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here (vendor SDK, no device position):
// start() hands ONE fix to the registered listeners on the main thread, taken from the system properties
// weiliang.latitude (default 22.5431), weiliang.longitude (default 114.0579) and weiliang.city (default 深圳市);
// stop() ends it: a fix not yet handed over is dropped.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean stopped;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		stopped = false;
		final BDLocation location = new BDLocation();
		location.setLatitude(number("weiliang.latitude", "22.5431"));
		location.setLongitude(number("weiliang.longitude", "114.0579"));
		location.setCity(System.getProperty("weiliang.city", "深圳市"));
		final List<BDLocationListener> targets = new ArrayList<BDLocationListener>(listeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (stopped) {
					return;
				}
				for (BDLocationListener l : targets) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		stopped = true;
	}

	private static double number(String key, String def) {
		try {
			return Double.parseDouble(System.getProperty(key, def).trim());
		} catch (NumberFormatException e) {
			return Double.parseDouble(def);
		}
	}
}
