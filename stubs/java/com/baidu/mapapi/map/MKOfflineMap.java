/*
 * Stand-in for the Baidu map SDK 2.x offline maps (offline city packages of a map renderer; no registry serves
 * that SDK). The cities come from the stand-ins' place table, a city's package being its places' records. A
 * download reports its progress through the main looper (ratio 20..100), after which the city counts as downloaded
 * (kept in the app's SharedPreferences "baidu_offline_maps", as the SDK keeps its packages on storage); remove
 * forgets it. Each change reaches the listener as onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import stubs.Places;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<Integer, MKOLUpdateElement> downloading = new HashMap<Integer, MKOLUpdateElement>();
	private final ArrayList<MKOLSearchRecord> cities = new ArrayList<MKOLSearchRecord>();
	private SharedPreferences downloaded;
	private MKOfflineMapListener listener;

	public boolean init(Context context, MKOfflineMapListener listener) {
		this.listener = listener;
		downloaded = context.getSharedPreferences("baidu_offline_maps", Context.MODE_PRIVATE);
		cities.clear();
		for (Places.Place p : Places.all()) {
			MKOLSearchRecord city = record(Integer.parseInt(p.cityCode));
			if (city == null) {
				city = new MKOLSearchRecord();
				city.cityID = Integer.parseInt(p.cityCode);
				city.cityName = p.city;
				cities.add(city);
			}
			String data = p.name + p.type + p.address + p.district + p.tel + p.lat + p.lng;
			city.size += data.getBytes(Charset.forName("UTF-8")).length;
		}
		return true;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return new ArrayList<MKOLSearchRecord>(cities);
	}

	/** The city's download, or null when it is neither downloading nor downloaded. */
	public MKOLUpdateElement getUpdateInfo(int cityID) {
		MKOLUpdateElement e = downloading.get(cityID);
		MKOLSearchRecord city = record(cityID);
		if (e == null && city != null && downloaded.getBoolean(String.valueOf(cityID), false)) {
			e = element(100);
		}
		return e;
	}

	public boolean start(int cityID) {
		MKOLSearchRecord city = record(cityID);
		if (city == null || getUpdateInfo(cityID) != null) {
			return false;
		}
		downloading.put(cityID, element(0));
		for (int ratio = 20; ratio <= 100; ratio += 20) {
			report(cityID, ratio);
		}
		return true;
	}

	public boolean remove(int cityID) {
		downloading.remove(cityID);
		downloaded.edit().remove(String.valueOf(cityID)).commit();
		return record(cityID) != null;
	}

	private MKOLSearchRecord record(int cityID) {
		for (MKOLSearchRecord city : cities) {
			if (city.cityID == cityID) {
				return city;
			}
		}
		return null;
	}

	private static MKOLUpdateElement element(int ratio) {
		MKOLUpdateElement e = new MKOLUpdateElement();
		e.ratio = ratio;
		return e;
	}

	private void report(final int cityID, final int ratio) {
		main.post(new Runnable() {
			@Override
			public void run() {
				MKOLUpdateElement e = downloading.get(cityID);
				if (e == null) {
					return;
				}
				e.ratio = ratio;
				if (ratio == 100) {
					downloading.remove(cityID);
					downloaded.edit().putBoolean(String.valueOf(cityID), true).commit();
				}
				listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
			}
		});
	}
}
