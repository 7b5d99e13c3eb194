/*
 * Serializable record of one gift exchange paid for with points: which gift, the points per gift,
 * count, total, pay method and account, and when it happened. Every value, numbers included, is a
 * string with a plain getter and setter, and nothing is computed or checked.
 */
package com.example.Model;

import java.io.Serializable;

/*
 * 兑换记录实体类
 */
public class MyExchangeModel implements Serializable{

	/**
	 * Keeping this fixed at 1 lets serialized objects stay readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	
	//兑换ID
	private String MyGiftID;
	//关联：礼品编号
	private String GiftNo;
	//礼品名称
	private String GiftName;
	//礼品图片
	private String GiftPic;
	//兑换礼品花费积分
	private String MyGiftIntegral;
	//兑换礼品数量
	private String MyGiftNum;
	//兑换礼品花费总积分
	private String MyGiftTotalIntegral;
	//兑换礼品支付方式
	private String MyGiftPayMethod;
	//兑换礼品支付账户
	private String MyGiftPayAccount;
	//兑换礼品兑换时间
	private String MyGiftCreateTime;
	public String getMyGiftID() {
		return MyGiftID;
	}
	public void setMyGiftID(String myGiftID) {
		MyGiftID = myGiftID;
	}
	public String getGiftNo() {
		return GiftNo;
	}
	public void setGiftNo(String giftNo) {
		GiftNo = giftNo;
	}
	public String getGiftName() {
		return GiftName;
	}
	public void setGiftName(String giftName) {
		GiftName = giftName;
	}
	public String getGiftPic() {
		return GiftPic;
	}
	public void setGiftPic(String giftPic) {
		GiftPic = giftPic;
	}
	/**
	 * Per-gift points as text; the caller must parse them before arithmetic.
	 */
	public String getMyGiftIntegral() {
		return MyGiftIntegral;
	}
	public void setMyGiftIntegral(String myGiftIntegral) {
		MyGiftIntegral = myGiftIntegral;
	}
	public String getMyGiftNum() {
		return MyGiftNum;
	}
	public void setMyGiftNum(String myGiftNum) {
		MyGiftNum = myGiftNum;
	}
	/**
	 * Stored on its own; no getter derives it, so with MyGiftIntegral "200" and MyGiftNum "3" this
	 * returns whatever was set, not a computed "600".
	 */
	public String getMyGiftTotalIntegral() {
		return MyGiftTotalIntegral;
	}
	public void setMyGiftTotalIntegral(String myGiftTotalIntegral) {
		MyGiftTotalIntegral = myGiftTotalIntegral;
	}
	public String getMyGiftPayMethod() {
		return MyGiftPayMethod;
	}
	public void setMyGiftPayMethod(String myGiftPayMethod) {
		MyGiftPayMethod = myGiftPayMethod;
	}
	public String getMyGiftPayAccount() {
		return MyGiftPayAccount;
	}
	public void setMyGiftPayAccount(String myGiftPayAccount) {
		MyGiftPayAccount = myGiftPayAccount;
	}
	public String getMyGiftCreateTime() {
		return MyGiftCreateTime;
	}
	public void setMyGiftCreateTime(String myGiftCreateTime) {
		MyGiftCreateTime = myGiftCreateTime;
	}
}
