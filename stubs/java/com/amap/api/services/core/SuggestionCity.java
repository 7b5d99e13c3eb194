/* Stand-in for the AMap search SDK's SuggestionCity: another city that has places matching a search that found none. */
package com.amap.api.services.core;

public class SuggestionCity {
	private final String cityName;

	public SuggestionCity(String cityName) {
		this.cityName = cityName;
	}

	public String getCityName() {
		return cityName;
	}
}
