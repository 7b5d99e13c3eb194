/*
 * Stand-in for the Baidu map SDK 2.x place of a search result (no registry serves that SDK).
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String name;
	public String address;
	public GeoPoint pt;
}
