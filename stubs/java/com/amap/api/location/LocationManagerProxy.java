/*
 * Stand-in for the AMap location SDK's LocationManagerProxy: hands on to Android's own LocationManager. A request
 * listens to every provider but the passive one on the main looper (the newest last known fix, if any, is delivered at
 * once through the main looper) and turns each fix into an AMapLocation whose province comes from Android's Geocoder,
 * or, when the Geocoder has nothing, from the nearest place of the stand-ins' place table. A minimum time of -1 means
 * one fix only, as in the SDK.
 */
package com.amap.api.location;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import stubs.Places;

public class LocationManagerProxy {
	private final Context context;
	private final LocationManager manager;
	private final HashMap<AMapLocationListener, LocationListener> requests = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		final boolean once = minTime == -1;
		LocationListener fixes = new LocationListener() {
			@Override
			public void onLocationChanged(Location fix) {
				if (requests.get(listener) == this) {
					if (once) {
						removeUpdates(listener);
					}
					listener.onLocationChanged(new AMapLocation(fix, province(fix)));
				}
			}
		};
		requests.put(listener, fixes);
		Location last = null;
		for (String name : manager.getAllProviders()) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(name)) {
				manager.requestLocationUpdates(name, Math.max(0, minTime), minDistance, fixes, Looper.getMainLooper());
				Location known = manager.getLastKnownLocation(name);
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
			}
		}
		if (last != null) {
			final Location fix = last;
			final LocationListener target = fixes;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					target.onLocationChanged(fix);
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener fixes = requests.remove(listener);
		if (fixes != null) {
			manager.removeUpdates(fixes);
		}
	}

	public void destroy() {
		for (LocationListener fixes : requests.values()) {
			manager.removeUpdates(fixes);
		}
		requests.clear();
	}

	private String province(Location fix) {
		try {
			List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (found != null && !found.isEmpty() && found.get(0).getAdminArea() != null) {
				return found.get(0).getAdminArea();
			}
		} catch (Exception e) {
			// no geocoder answer: fall back to the place table
		}
		return Places.nearest(fix.getLatitude(), fix.getLongitude()).province;
	}
}
