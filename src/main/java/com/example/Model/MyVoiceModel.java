/*
 * Serializable record of one invoice request: invoice amount and time, the user, the recipient's
 * name, postcode, phone and address, and the courier name and tracking number. All ten fields are
 * strings with plain accessors, and any field never set returns null.
 */
package com.example.Model;

import java.io.Serializable;

/*
 * 支付开票
 */
public class MyVoiceModel implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized objects readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String InVoiceID;//ID
	private String InVoiceUserID;//开票用户
	private String InVoiceMoney;//开票金额
	private String InVoiceTime;//开票时间
	private String InVoiceUser;//收件人
	private String InVoicePostCode;//邮编
	private String InVoiceTel;//联系电话
	private String InVoiceAddress;//收件地址
	private String InVoiceExpressName;// 快递公司名称
	private String InVoiceExpressNo;//快递编号
	public String getInVoiceID() {
		return InVoiceID;
	}
	public void setInVoiceID(String inVoiceID) {
		InVoiceID = inVoiceID;
	}
	public String getInVoiceUserID() {
		return InVoiceUserID;
	}
	public void setInVoiceUserID(String inVoiceUserID) {
		InVoiceUserID = inVoiceUserID;
	}
	/**
	 * The amount is text; callers must parse it before arithmetic, and no currency is attached.
	 */
	public String getInVoiceMoney() {
		return InVoiceMoney;
	}
	public void setInVoiceMoney(String inVoiceMoney) {
		InVoiceMoney = inVoiceMoney;
	}
	public String getInVoiceTime() {
		return InVoiceTime;
	}
	public void setInVoiceTime(String inVoiceTime) {
		InVoiceTime = inVoiceTime;
	}
	public String getInVoiceUser() {
		return InVoiceUser;
	}
	public void setInVoiceUser(String inVoiceUser) {
		InVoiceUser = inVoiceUser;
	}
	public String getInVoicePostCode() {
		return InVoicePostCode;
	}
	public void setInVoicePostCode(String inVoicePostCode) {
		InVoicePostCode = inVoicePostCode;
	}
	/**
	 * Phone and postcode are free text; no format is checked here.
	 */
	public String getInVoiceTel() {
		return InVoiceTel;
	}
	public void setInVoiceTel(String inVoiceTel) {
		InVoiceTel = inVoiceTel;
	}
	public String getInVoiceAddress() {
		return InVoiceAddress;
	}
	public void setInVoiceAddress(String inVoiceAddress) {
		InVoiceAddress = inVoiceAddress;
	}
	/**
	 * Courier name and number are independent fields; nothing requires both to be set together.
	 */
	public String getInVoiceExpressName() {
		return InVoiceExpressName;
	}
	public void setInVoiceExpressName(String inVoiceExpressName) {
		InVoiceExpressName = inVoiceExpressName;
	}
	public String getInVoiceExpressNo() {
		return InVoiceExpressNo;
	}
	public void setInVoiceExpressNo(String inVoiceExpressNo) {
		InVoiceExpressNo = inVoiceExpressNo;
	}
	
}
