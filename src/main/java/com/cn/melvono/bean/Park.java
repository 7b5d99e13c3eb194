/*
 * Plain holder for one parking lot. Every field is a string, the coordinates included, so any
 * number parsing falls to the code that reads the bean.
 */
package com.cn.melvono.bean;

/**
 * 停车场：预订页显示的名称、价格、地址与坐标
 */
public class Park {
	private String id;
	private String name;
	/**
	 * Price and unit are separate strings; putting them together for display is up to whoever
	 * reads this bean.
	 */
	private String calcPrice;
	private String calcUnit;
	/**
	 * The accessors keep this same spelling, getLatidute and setLatidute, so anything matching by
	 * property name must use it as written.
	 */
	private String latidute;
	private String longitude;
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCalcPrice() {
		return calcPrice;
	}

	public void setCalcPrice(String calcPrice) {
		this.calcPrice = calcPrice;
	}

	public String getCalcUnit() {
		return calcUnit;
	}

	public void setCalcUnit(String calcUnit) {
		this.calcUnit = calcUnit;
	}

	public String getLatidute() {
		return latidute;
	}

	public void setLatidute(String latidute) {
		this.latidute = latidute;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
