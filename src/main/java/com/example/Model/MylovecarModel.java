/*
 * One of the user's cars: id, plate number, CarEngineeNo, category, state and default flag as
 * strings, plus an ischecked flag, with accessors only. It is not Serializable, so it cannot be
 * passed as a Serializable extra.
 */
package com.example.Model;

/*
 * 我的车辆
 */
public class MylovecarModel {
	private String CarID;//ID
	private String CarNo;//车牌号
	private String CarEngineeNo;//车架号
	private String CarCategory;//车辆类型
	private String CarState;//车辆状态
	/**
	 * The default flag is a string, and nothing here ensures only one car is the default.
	 */
	private String CarIfDefault;//是否默认车辆
	/**
	 * False until setIschecked is called.
	 */
	private boolean ischecked;

	public String getCarNo() {
		return CarNo;
	}

	public void setCarNo(String carNo) {
		CarNo = carNo;
	}

	public boolean isIschecked() {
		
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

	public String getCarID() {
		return CarID;
	}

	public void setCarID(String carID) {
		CarID = carID;
	}

	public String getCarEngineeNo() {
		return CarEngineeNo;
	}

	public void setCarEngineeNo(String carEngineeNo) {
		CarEngineeNo = carEngineeNo;
	}

	public String getCarCategory() {
		return CarCategory;
	}

	public void setCarCategory(String carCategory) {
		CarCategory = carCategory;
	}

	public String getCarState() {
		return CarState;
	}

	public void setCarState(String carState) {
		CarState = carState;
	}

	public String getCarIfDefault() {
		return CarIfDefault;
	}

	public void setCarIfDefault(String carIfDefault) {
		CarIfDefault = carIfDefault;
	}
	
}
