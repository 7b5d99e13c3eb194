/*
 * Stand-in for the Baidu map SDK 2.x route search end (no registry serves that SDK): a point.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public GeoPoint pt;
}
