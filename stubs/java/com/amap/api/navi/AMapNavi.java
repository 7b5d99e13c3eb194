/*
 * Stand-in for the AMap navigation SDK's AMapNavi (a navigation engine, plain): one instance until destroy(). A drive
 * route is calculated from the given points (start and end points must be coordinates; way points are not used) and
 * the answer is posted to the main looper, where it goes to the one listener set at that moment, as in the SDK:
 * success, or failure code 3 (bad start) or 6 (bad end). startNavi reports onStartNavi the same way, then one guidance
 * text with the route's straight-line length; no further guidance follows.
 */
package com.amap.api.navi;

import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

public class AMapNavi {
	public static final int DrivingDefault = 0;
	public static final int GPSNaviMode = 1;

	private static AMapNavi instance;
	private AMapNaviListener listener;
	private boolean routed;
	private double length;

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		this.listener = listener;
	}

	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		final int error = !valid(from) ? 3 : !valid(to) ? 6 : 0;
		routed = error == 0;
		if (routed) {
			float[] metres = new float[1];
			android.location.Location.distanceBetween(from.get(0).getLatitude(), from.get(0).getLongitude(),
					to.get(0).getLatitude(), to.get(0).getLongitude(), metres);
			length = metres[0];
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					if (error == 0) {
						listener.onCalculateRouteSuccess();
					} else {
						listener.onCalculateRouteFailure(error);
					}
				}
			}
		});
		return true;
	}

	public boolean startNavi(final int mode) {
		if (!routed) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStartNavi(mode);
					listener.onGetNavigationText(1, String.format("开始导航，全程约%.1f公里", length / 1000));
				}
			}
		});
		return true;
	}

	public void stopNavi() {
	}

	public void destroy() {
		synchronized (AMapNavi.class) {
			if (instance == this) {
				instance = null;
			}
		}
		listener = null;
	}

	private static boolean valid(List<NaviLatLng> points) {
		if (points == null || points.isEmpty()) {
			return false;
		}
		for (NaviLatLng p : points) {
			if (Math.abs(p.getLatitude()) > 90 || Math.abs(p.getLongitude()) > 180) {
				return false;
			}
		}
		return true;
	}
}
