/*
 * Stand-in for the Baidu map SDK 2.x offline download state of a city (no registry serves that SDK): the percent
 * done, 100 once downloaded.
 */
package com.baidu.mapapi.map;

public class MKOLUpdateElement {
	public int ratio;
}
