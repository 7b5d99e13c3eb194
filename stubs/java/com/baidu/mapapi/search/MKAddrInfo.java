/*
 * Stand-in for the Baidu map SDK 2.x reverse geocoding result (no registry serves that SDK).
 */
package com.baidu.mapapi.search;

public class MKAddrInfo {
	public MKGeocoderAddressComponent addressComponents;
}
