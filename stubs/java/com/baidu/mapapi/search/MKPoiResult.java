/*
 * Stand-in for the Baidu map SDK 2.x place search result (no registry serves that SDK): one page of places.
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
	private final ArrayList<MKPoiInfo> pois;

	MKPoiResult(ArrayList<MKPoiInfo> pois) {
		this.pois = pois;
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}

	public int getNumPois() {
		return pois.size();
	}

	public MKPoiInfo getPoi(int index) {
		return pois.get(index);
	}
}
