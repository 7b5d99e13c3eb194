/*
 * Plain holder for one of the user's cars as parsed from the server list. CarManagerActivity
 * treats the state "CAR_S_004" as the mark of the default car.
 */
package com.cn.melvono.bean;

/**
 * 用户的车辆：id、状态（CAR_S_004 为默认车辆）与车牌号
 */
public class Car {
	private String id;
	private String state;
	private String num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
