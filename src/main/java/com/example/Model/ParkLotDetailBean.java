/*
 * Holds one parking session's details: order and lot numbers, lot name and address, creation time,
 * car plate, PreOrderStatus and the lot's current price, all as strings with plain accessors and
 * no logic. Unlike MybillModel it is not Serializable.
 */
package com.example.Model;

/***
 * 停车详情类
 */
public class ParkLotDetailBean {
	private String OrderNo;
	private String OrderParkingNo;
	private String ParkingName;
	private String ParkingAddress;
	private String OrderCreateTime;
	private String OrderCarNo;
	/**
	 * Shares its name with the MybillModel field, but nothing links the two classes or their
	 * values.
	 */
	private String PreOrderStatus;
	/**
	 * The price is plain text with no unit; callers must parse it for arithmetic.
	 */
	private String ParkingCurrentPrice;

	public String getParkingCurrentPrice() {
		return ParkingCurrentPrice;
	}

	public void setParkingCurrentPrice(String parkingCurrentPrice) {
		ParkingCurrentPrice = parkingCurrentPrice;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getOrderParkingNo() {
		return OrderParkingNo;
	}

	public void setOrderParkingNo(String orderParkingNo) {
		OrderParkingNo = orderParkingNo;
	}

	public String getParkingName() {
		return ParkingName;
	}

	public void setParkingName(String parkingName) {
		ParkingName = parkingName;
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

	public String getOrderCarNo() {
		return OrderCarNo;
	}

	public void setOrderCarNo(String orderCarNo) {
		OrderCarNo = orderCarNo;
	}

	public String getPreOrderStatus() {
		return PreOrderStatus;
	}

	public void setPreOrderStatus(String preOrderStatus) {
		PreOrderStatus = preOrderStatus;
	}

}
