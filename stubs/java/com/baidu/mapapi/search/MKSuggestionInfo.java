/*
 * Stand-in for the Baidu map SDK 2.x suggestion (no registry serves that SDK): a place name and its city.
 */
package com.baidu.mapapi.search;

public class MKSuggestionInfo {
	public String key;
	public String city;
}
