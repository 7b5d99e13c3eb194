/*
 * Stand-in for the Baidu map SDK 2.x search service (no registry serves that SDK; the real one asks Baidu's
 * servers). A small working replacement on the shared place table stubs.Places: place search in a city or round
 * a point, suggestions, reverse geocoding to the nearest place's address, and driving or walking routes (straight
 * from one node to the other). Each answer reaches the listener on the main thread: error 0 with the result, or
 * ERROR_RESULT_NOT_FOUND with a null result when nothing is found.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import stubs.Places;

public class MKSearch {
	static final int ERROR_RESULT_NOT_FOUND = 100;
	private static final int PAGE_CAPACITY = 10;
	private final Handler main = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;
	private int drivingPolicy;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int poiSearchInCity(String city, String key) {
		return answerPois(isEmpty(key) ? new ArrayList<Places.Place>() : Places.search(bare(key), city));
	}

	public int poiSearchNearBy(String key, GeoPoint pt, int radius) {
		return answerPois(isEmpty(key) ? new ArrayList<Places.Place>()
				: Places.near(key, pt.getLatitudeE6() / 1e6, pt.getLongitudeE6() / 1e6, radius));
	}

	public int suggestionSearch(String key, String city) {
		final List<MKSuggestionInfo> found = new ArrayList<MKSuggestionInfo>();
		if (!isEmpty(key)) {
			for (Places.Place p : Places.search(bare(key), city)) {
				if (found.size() < PAGE_CAPACITY) {
					MKSuggestionInfo info = new MKSuggestionInfo();
					info.key = p.name;
					info.city = p.city;
					found.add(info);
				}
			}
		}
		return post(new Runnable() {
			@Override
			public void run() {
				listener.onGetSuggestionResult(found.isEmpty() ? null : new MKSuggestionResult(found),
						found.isEmpty() ? ERROR_RESULT_NOT_FOUND : 0);
			}
		});
	}

	public int reverseGeocode(GeoPoint pt) {
		Places.Place p = Places.nearest(pt.getLatitudeE6() / 1e6, pt.getLongitudeE6() / 1e6);
		final MKAddrInfo info = new MKAddrInfo();
		info.addressComponents = new MKGeocoderAddressComponent();
		info.addressComponents.province = p.province;
		info.addressComponents.city = p.city;
		info.addressComponents.district = p.district;
		// The address after its district is the street, up to its last 路/街/道, then the number.
		int at = p.address.indexOf(p.district);
		String rest = at < 0 ? p.address : p.address.substring(at + p.district.length());
		int cut = Math.max(rest.lastIndexOf('路'), Math.max(rest.lastIndexOf('街'), rest.lastIndexOf('道'))) + 1;
		info.addressComponents.street = cut > 0 ? rest.substring(0, cut) : rest;
		info.addressComponents.streetNumber = cut > 0 ? rest.substring(cut) : "";
		return post(new Runnable() {
			@Override
			public void run() {
				listener.onGetAddrResult(info, 0);
			}
		});
	}

	public int setDrivingPolicy(int policy) {
		drivingPolicy = policy;
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKRoutePlan plan = plan(start, end);
		return post(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(plan == null ? null : new MKDrivingRouteResult(plan),
						plan == null ? ERROR_RESULT_NOT_FOUND : 0);
			}
		});
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKRoutePlan plan = plan(start, end);
		return post(new Runnable() {
			@Override
			public void run() {
				listener.onGetWalkingRouteResult(plan == null ? null : new MKWalkingRouteResult(plan),
						plan == null ? ERROR_RESULT_NOT_FOUND : 0);
			}
		});
	}

	private static MKRoutePlan plan(MKPlanNode start, MKPlanNode end) {
		return start == null || end == null || start.pt == null || end.pt == null ? null
				: new MKRoutePlan(new MKRoute(start.pt, end.pt));
	}

	private int answerPois(List<Places.Place> places) {
		final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		for (Places.Place p : places) {
			if (pois.size() < PAGE_CAPACITY) {
				MKPoiInfo info = new MKPoiInfo();
				info.name = p.name;
				info.address = p.address;
				info.pt = new GeoPoint((int) (p.lat * 1e6), (int) (p.lng * 1e6));
				pois.add(info);
			}
		}
		return post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPoiResult(pois.isEmpty() ? null : new MKPoiResult(pois), 0,
						pois.isEmpty() ? ERROR_RESULT_NOT_FOUND : 0);
			}
		});
	}

	/** Answers on the main thread; -1, as the SDK does, when no listener was given. */
	private int post(Runnable answer) {
		if (listener == null) {
			return -1;
		}
		main.post(answer);
		return 0;
	}

	private static boolean isEmpty(String key) {
		return key == null || key.trim().length() == 0;
	}

	/** A key that starts with a city's name, as the suggestions' "city + name" do, is searched without it. */
	private static String bare(String key) {
		for (Places.Place p : Places.all()) {
			if (key.startsWith(p.city) && key.length() > p.city.length()) {
				return key.substring(p.city.length());
			}
		}
		return key;
	}
}
