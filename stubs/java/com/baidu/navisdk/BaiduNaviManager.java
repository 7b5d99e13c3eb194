/*
 * Stand-in for the Baidu navigation SDK's manager (no registry serves that SDK; the real one is a native guidance
 * engine, not rebuilt here). launchNavigator plans the route as the straight way between the two points, puts both
 * points, the caller's settings and the route length in metres into the navigator's Bundle, and hands it to the
 * listener's onJumpToNavigator on the main thread: it always succeeds, as no map data is ever missing.
 * Bundle keys: start_name, start_lon, start_lat, end_name, end_lon, end_lat, coordinate_type, preference,
 * real_gps, strategy, distance.
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import stubs.Places;

public class BaiduNaviManager {
	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public boolean launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int preference,
			boolean realGps, int strategy, final OnStartNavigationListener listener) {
		final Bundle config = new Bundle();
		config.putString("start_name", start.name);
		config.putDouble("start_lon", start.longitude);
		config.putDouble("start_lat", start.latitude);
		config.putString("end_name", end.name);
		config.putDouble("end_lon", end.longitude);
		config.putDouble("end_lat", end.latitude);
		config.putString("coordinate_type", end.type.name());
		config.putInt("preference", preference);
		config.putBoolean("real_gps", realGps);
		config.putInt("strategy", strategy);
		config.putDouble("distance", Places.distance(start.latitude, start.longitude, end.latitude, end.longitude));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onJumpToNavigator(config);
			}
		});
		return true;
	}

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}
}
