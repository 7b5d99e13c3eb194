/*
 * Stand-in for the Baidu location SDK's options (no registry serves that SDK): kept for the LocationClient, which
 * asks Android's GPS provider too when GPS is open, and asks for fixes every scan span.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
