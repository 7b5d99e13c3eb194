/* Stand-in for the AMap SDK's OfflineMapCity: a city's offline-map package (state 0 not or partly loaded, 1 unzipping, 4 installed). */
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
	private String city;
	String code;
	private long size;
	private int completeCode;
	private int state;
	private String url;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCode() {
		return code;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getcompleteCode() {
		return completeCode;
	}

	public void setCompleteCode(int completeCode) {
		this.completeCode = completeCode;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
