/*
 * Serializable record of one parking bill, which WXPayEntryActivity reads through
 * ObtaininvoicedetailActivity. It holds order and user ids, the lot's number and name, entry and
 * exit times, billing and payment details, amounts, status fields and an invoice flag, all as
 * strings, plus an ischecked flag. No getter computes anything; each returns what its setter
 * stored, or null or false if never set.
 */
package com.example.Model;

import java.io.Serializable;

public class MybillModel implements Serializable{
	/**
	 * Fixed at 1 so serialized bills stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * WXPayEntryActivity shows this and posts it as OrderNo after a successful payment.
	 */
	private String OrderNo;//账单号
	private String OrderUserID;//账单所属用户
	/**
	 * Passed by the payment screen as the "parkdetailno" extra when opening comments.
	 */
	private String OrderParkingNo;//关联停车场
	private String ParkingName;//停车场名称
	/**
	 * The amount fields are independent strings: nothing here links OrderMoney, OrderOwnlMoney,
	 * OrderDeductibleMoney and OrderActualMoney, so no sum between them is guaranteed.
	 */
	private String OrderMoney;//订单总金额
	private String OrderStartTime;//入场时间
	private String OrderEndTime;//离场时间
	private String OrderBilingMethod;//计费方式
	private String OrderOwnlMoney;// 自己承担费用
	private String OrderDeductibleMoney;//可抵扣优惠
	/**
	 * The payment screen shows this value with 元 appended, e.g. "12.5" becomes "12.5元".
	 */
	private String OrderActualMoney;//订单实际金额
	private String OrderPayMethod;//支付方式
	/**
	 * OrderStatus, OrderPayStatus and PreOrderStatus are separate strings; setting one never
	 * changes another.
	 */
	private String OrderStatus;//状态
	private String OrderPayStatus;//支付状态
	private String OrderRemark;// 备注
	private String OrderCreateTime;//创建时间
	private String OrderPayTime;// 支付时间
	private String OrderIfInVoice;//是否开票
	private String PreOrderStatus;//订单状态
	
	/**
	 * Selection flag, false until set; it is not transient, so it is serialized with the bill
	 * data.
	 */
	private boolean ischecked;

	public boolean isIschecked() {
		return ischecked;
	}

	public String getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		OrderStatus = orderStatus;
	}

	public String getPreOrderStatus() {
		return PreOrderStatus;
	}

	public void setPreOrderStatus(String preOrderStatus) {
		PreOrderStatus = preOrderStatus;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getOrderUserID() {
		return OrderUserID;
	}

	public void setOrderUserID(String orderUserID) {
		OrderUserID = orderUserID;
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

	public String getOrderMoney() {
		return OrderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		OrderMoney = orderMoney;
	}

	public String getOrderStartTime() {
		return OrderStartTime;
	}

	public void setOrderStartTime(String orderStartTime) {
		OrderStartTime = orderStartTime;
	}

	public String getOrderEndTime() {
		return OrderEndTime;
	}

	public void setOrderEndTime(String orderEndTime) {
		OrderEndTime = orderEndTime;
	}

	public String getOrderBilingMethod() {
		return OrderBilingMethod;
	}

	public void setOrderBilingMethod(String orderBilingMethod) {
		OrderBilingMethod = orderBilingMethod;
	}

	public String getOrderOwnlMoney() {
		return OrderOwnlMoney;
	}

	public void setOrderOwnlMoney(String orderOwnlMoney) {
		OrderOwnlMoney = orderOwnlMoney;
	}

	public String getOrderDeductibleMoney() {
		return OrderDeductibleMoney;
	}

	public void setOrderDeductibleMoney(String orderDeductibleMoney) {
		OrderDeductibleMoney = orderDeductibleMoney;
	}

	public String getOrderActualMoney() {
		return OrderActualMoney;
	}

	public void setOrderActualMoney(String orderActualMoney) {
		OrderActualMoney = orderActualMoney;
	}

	public String getOrderPayMethod() {
		return OrderPayMethod;
	}

	public void setOrderPayMethod(String orderPayMethod) {
		OrderPayMethod = orderPayMethod;
	}

	public String getOrderPayStatus() {
		return OrderPayStatus;
	}

	public void setOrderPayStatus(String orderPayStatus) {
		OrderPayStatus = orderPayStatus;
	}

	public String getOrderRemark() {
		return OrderRemark;
	}

	public void setOrderRemark(String orderRemark) {
		OrderRemark = orderRemark;
	}

	public String getOrderCreateTime() {
		return OrderCreateTime;
	}

	public void setOrderCreateTime(String orderCreateTime) {
		OrderCreateTime = orderCreateTime;
	}

	public String getOrderPayTime() {
		return OrderPayTime;
	}

	public void setOrderPayTime(String orderPayTime) {
		OrderPayTime = orderPayTime;
	}

	public String getOrderIfInVoice() {
		return OrderIfInVoice;
	}

	public void setOrderIfInVoice(String orderIfInVoice) {
		OrderIfInVoice = orderIfInVoice;
	}
	
}
