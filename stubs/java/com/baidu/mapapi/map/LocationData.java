/*
 * Stand-in for the Baidu map SDK 2.x location data (no registry serves that SDK): a fix in degrees, its accuracy in
 * metres and its direction.
 */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
