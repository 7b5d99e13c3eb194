/* Stand-in for the AMap search SDK's Tip: one input suggestion. */
package com.amap.api.services.help;

public class Tip {
	private final String name;

	Tip(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
