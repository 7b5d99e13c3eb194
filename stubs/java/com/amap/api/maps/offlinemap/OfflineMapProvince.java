/* Stand-in for the AMap SDK's OfflineMapProvince: a province's offline-map package and its cities. */
package com.amap.api.maps.offlinemap;

import java.util.ArrayList;

public class OfflineMapProvince {
	private String provinceName;
	final ArrayList<OfflineMapCity> cities = new ArrayList<OfflineMapCity>();

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public ArrayList<OfflineMapCity> getCityList() {
		return cities;
	}

	public long getSize() {
		long size = 0;
		for (OfflineMapCity c : cities) {
			size += c.getSize();
		}
		return size;
	}

	/** Installed when all its cities are. */
	public int getState() {
		return getcompleteCode() == 100 && !cities.isEmpty() ? 4 : 0;
	}

	public int getcompleteCode() {
		int done = 0;
		for (OfflineMapCity c : cities) {
			done += c.getcompleteCode();
		}
		return cities.isEmpty() ? 0 : done / cities.size();
	}

	public String getUrl() {
		return null;
	}
}
