/*
 * Holds one parking lot with the time it was last parked at: id, name, coordinates, address and
 * that time, all as strings with plain accessors.
 */
package com.example.Model;

/**
 * Not Serializable, so it cannot be passed as a Serializable extra.
 */
public class FootModel {
	private String ParkingNo;//停车场id
	private String ParkingName;// 停车场名称
	/**
	 * Latitude and longitude are text; callers needing numbers must parse them, and nothing here
	 * checks the values.
	 */
	private String ParkingLat;//纬度
	private String ParkingLng;//经度
	private String ParkingAddress;//停车场地址
	private String OrderCreateTime;//最新一次停车时间
	public String getParkingNo() {
		return ParkingNo;
	}
	public void setParkingNo(String parkingNo) {
		ParkingNo = parkingNo;
	}
	public String getParkingName() {
		return ParkingName;
	}
	public void setParkingName(String parkingName) {
		ParkingName = parkingName;
	}
	public String getParkingLat() {
		return ParkingLat;
	}
	public void setParkingLat(String parkingLat) {
		ParkingLat = parkingLat;
	}
	public String getParkingLng() {
		return ParkingLng;
	}
	public void setParkingLng(String parkingLng) {
		ParkingLng = parkingLng;
	}
	public String getParkingAddress() {
		return ParkingAddress;
	}
	public void setParkingAddress(String parkingAddress) {
		ParkingAddress = parkingAddress;
	}
	public String getOrderCreateTime() {
		return OrderCreateTime;
	}
	public void setOrderCreateTime(String orderCreateTime) {
		OrderCreateTime = orderCreateTime;
	}
}
