/*
 * Stand-in for the Baidu map SDK 2.x offline city record (no registry serves that SDK): the city and its package
 * size in bytes.
 */
package com.baidu.mapapi.map;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	public int size;
}
