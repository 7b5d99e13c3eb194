/*
 * Stand-in for the Baidu navigation SDK's route point (no registry serves that SDK): longitude and latitude as
 * given, a name and the coordinate type the caller names them in.
 */
package com.baidu.navisdk;

public class BNaviPoint {
	final double longitude;
	final double latitude;
	final String name;
	final CoordinateType type;

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.type = type;
	}

	public enum CoordinateType {
		BD09_MC, BD09LL
	}
}
