/*
 * Stand-in for the AMap SDK's OfflineMapManager (offline map packages of a map renderer): provinces and cities come
 * from the stand-ins' place table, a city's package being its places' records. A download reports progress through
 * the main looper (downloading 20..100%, unzipping, installed), after which the city counts as downloaded (kept in the
 * app's SharedPreferences "amap_offline_maps", as the SDK keeps its packages on storage); remove forgets it.
 */
package com.amap.api.maps.offlinemap;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;

import stubs.Places;

/**
 * Builds provinces and cities from the place table and downloads nothing: every progress step of a
 * request is queued on the main looper at once, whereas the SDK reports progress as package data
 * arrives over the network.
 */
public class OfflineMapManager {
	private final OfflineMapDownloadListener listener;
	private final SharedPreferences downloaded;
	private final ArrayList<OfflineMapProvince> provinces = new ArrayList<OfflineMapProvince>();
	private final Handler main = new Handler(Looper.getMainLooper());

	public interface OfflineMapDownloadListener {
		void onDownload(int status, int completeCode, String name);
	}

	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
		this.listener = listener;
		this.downloaded = context.getSharedPreferences("amap_offline_maps", Context.MODE_PRIVATE);
		for (Places.Place p : Places.all()) {
			OfflineMapProvince province = getItemByProvinceName(p.province);
			if (province == null) {
				province = new OfflineMapProvince();
				province.setProvinceName(p.province);
				provinces.add(province);
			}
			OfflineMapCity city = getItemByCityCode(p.cityCode);
			if (city == null) {
				city = new OfflineMapCity();
				city.setCity(p.city);
				city.code = p.cityCode;
				boolean done = downloaded.getBoolean(p.city, false);
				city.setState(done ? 4 : 0);
				city.setCompleteCode(done ? 100 : 0);
				province.cities.add(city);
			}
			String record = p.name + p.type + p.address + p.district + p.tel + p.lat + p.lng;
			// A city's size is the UTF-8 byte count of its place records (three bytes per Chinese
			// character), not the size of a map package.
			city.setSize(city.getSize() + record.getBytes(Charset.forName("UTF-8")).length);
		}
	}

	public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
		return new ArrayList<OfflineMapProvince>(provinces);
	}

	public OfflineMapProvince getItemByProvinceName(String name) {
		for (OfflineMapProvince province : provinces) {
			if (province.getProvinceName().equals(name)) {
				return province;
			}
		}
		return null;
	}

	public OfflineMapCity getItemByCityCode(String code) {
		for (OfflineMapProvince province : provinces) {
			for (OfflineMapCity city : province.cities) {
				if (city.getCode().equals(code)) {
					return city;
				}
			}
		}
		return null;
	}

	public boolean downloadByProvinceName(String name) throws AMapException {
		OfflineMapProvince province = getItemByProvinceName(checked(name));
		return province != null && download(province.cities);
	}

	public boolean downloadByCityName(String name) throws AMapException {
		checked(name);
		for (OfflineMapProvince province : provinces) {
			for (OfflineMapCity city : province.cities) {
				if (city.getCity().equals(name)) {
					return download(Collections.singletonList(city));
				}
			}
		}
		return false;
	}

	public boolean downloadByCityCode(String code) throws AMapException {
		OfflineMapCity city = getItemByCityCode(checked(code));
		return city != null && download(Collections.singletonList(city));
	}

	public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
		ArrayList<OfflineMapCity> list = new ArrayList<OfflineMapCity>();
		for (OfflineMapProvince province : provinces) {
			for (OfflineMapCity city : province.cities) {
				if (downloaded.getBoolean(city.getCity(), false)) {
					list.add(city);
				}
			}
		}
		return list;
	}

	public void remove(String cityName) {
		downloaded.edit().remove(cityName).commit();
		for (OfflineMapProvince province : provinces) {
			for (OfflineMapCity city : province.cities) {
				if (city.getCity().equals(cityName)) {
					city.setState(0);
					city.setCompleteCode(0);
				}
			}
		}
	}

	private static String checked(String name) throws AMapException {
		if (name == null || name.length() == 0) {
			throw new AMapException("无效的参数 - IllegalArgumentException");
		}
		return name;
	}

	private boolean download(List<OfflineMapCity> cities) {
		for (OfflineMapCity city : cities) {
			for (int percent = 20; percent <= 100; percent += 20) {
				report(city, 0, percent);
			}
			report(city, 1, 100);
			report(city, 4, 100);
		}
		return true;
	}

	private void report(final OfflineMapCity city, final int state, final int percent) {
		main.post(new Runnable() {
			@Override
			public void run() {
				city.setState(state);
				city.setCompleteCode(percent);
				if (state == 4) {
					downloaded.edit().putBoolean(city.getCity(), true).commit();
				}
				listener.onDownload(state, percent, city.getCity());
			}
		});
	}
}
