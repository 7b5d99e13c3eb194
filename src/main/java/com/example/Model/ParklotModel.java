/*
 * Holds one parking lot's record as text and lets a list of lots be sorted by price or distance.
 * Most accessors pass values straight through. The latitude and longitude getters are the
 * exception: they parse the stored coordinate, ParkingProvider and ParkingType as doubles and
 * shift the coordinate by them on every read. compareTo picks its ordering from the static
 * Tools.ParklogSort at each comparison, so the price or distance field used by that mode must hold
 * whole-number text.
 */
package com.example.Model;

import com.example.utils.Tools;

import java.io.Serializable;

public class ParklotModel implements Serializable ,Comparable<ParklotModel>{
		
		/**
		 * Every field is text, including counts, prices, coordinates and distance. Numeric ones
		 * are parsed only where a method needs them, so bad text surfaces as an exception at that
		 * read, not when it is set.
		 */
		private String ParkingNo;//停车场编号 
		private String ParkingName;//停车场名称 		
		/**
		 * Also parsed as a double and squared by both coordinate getters, so it must be numeric
		 * text whenever either getter is called.
		 */
		private String ParkingType;//停车场类型
		private String ParkingLat;//纬度 
		private String ParkingLng;//经度 
		private String ParkingAddress;//停车场地址 
		private String ParkingRemarks;//备注 
		private String ParkingCount;//车位总数 
		private String ParkingAvalibleNum;//剩余车位 
		private String ParkingBusyNum;//繁忙车位 
		private String ParkingRedundancyNum;//冗余车位 
		private String ParkingIdleNum;//空闲车位 
		private String ParkingPic;//停车场图片 	
		private String ParkingChargingPoles;//车厂充电桩数量 
		private String ParkingStartTime;//收费开始时间  
		private String ParkingEndTime;//收费结束时间 
		private String ParkingBusinessTime;//营业时间
		private String ParkingDayPrice;//日间费率 
		private String ParkingNightPrice;//夜间费率 
		private String ParkingWholeDayPrice;//全天费率     
		private String ParkingContact;//联系人  
		private String ParkingContactTel;//联系电话 
		/**
		 * Also an offset in the coordinate getters: it is subtracted from latitude and added to
		 * longitude, so it needs numeric text before either getter runs.
		 */
		private String ParkingProvider;//停车场服务商 
		private String TypeName;//停车场类型 
		/**
		 * Compared as an integer in sort mode 1; decimal text such as "12.5" makes Integer.valueOf
		 * throw NumberFormatException during a sort.
		 */
		private String ParkingDistance;//停车场距离
		/**
		 * Compared as an integer in sort modes 0 and 2, with the same whole-number requirement as
		 * the distance.
		 */
		private String ParkingCurrentPrice;//停车场当前收费
		
		
		public String getParkingType() {
			return ParkingType;
		}

		public void setParkingType(String parkingType) {
			ParkingType = parkingType;
		}

		

		public String getParkingCurrentPrice() {
			return ParkingCurrentPrice;
		}

		public void setParkingCurrentPrice(String parkingCurrentPrice) {
			ParkingCurrentPrice = parkingCurrentPrice;
		}

		public String getParkingProvider() {
			return ParkingProvider;
		}

		public void setParkingProvider(String parkingProvider) {
			ParkingProvider = parkingProvider;
		}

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

		public String getTypeName() {
			return TypeName;
		}

		public void setTypeName(String typeName) {
			TypeName = typeName;
		}

		//纬度由ParkingProvider和ParkingType换算得出
		public String getParkingLat() {
			// Example: stored "32", provider "0.5" and type "2" give 32 - 0.5 - 2² = 27.5,
			// returned as "27.5". A null or non-numeric input throws from Double.parseDouble.
			double parklat = Double.parseDouble(ParkingLat)-Double.parseDouble(ParkingProvider)-Math.pow(Double.parseDouble(ParkingType),2);
			return String.valueOf(parklat);
		}

		/**
		 * Stores the raw value and the shift happens only on read, so feeding getParkingLat's
		 * result back here shifts it a second time.
		 */
		public void setParkingLat(String parkingLat) {
			ParkingLat = parkingLat;
		}

		//经度由ParkingProvider和ParkingType换算得出
		public String getParkingLng() {
			// Unlike latitude, the provider is added: stored "120", provider "0.5" and type "2"
			// give 120 + 0.5 - 4 = 116.5. Parsing fails the same way, and the setter likewise
			// stores the raw value.
			double parklng = Double.parseDouble(ParkingLng)+Double.parseDouble(ParkingProvider)-Math.pow(Double.parseDouble(ParkingType),2);
			return String.valueOf(parklng);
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

		public String getParkingRemarks() {
			return ParkingRemarks;
		}

		public void setParkingRemarks(String parkingRemarks) {
			ParkingRemarks = parkingRemarks;
		}

		public String getParkingCount() {
			return ParkingCount;
		}

		public void setParkingCount(String parkingCount) {
			ParkingCount = parkingCount;
		}

		public String getParkingAvalibleNum() {
			return ParkingAvalibleNum;
		}

		public void setParkingAvalibleNum(String parkingAvalibleNum) {
			ParkingAvalibleNum = parkingAvalibleNum;
		}

		public String getParkingBusyNum() {
			return ParkingBusyNum;
		}

		public void setParkingBusyNum(String parkingBusyNum) {
			ParkingBusyNum = parkingBusyNum;
		}

		public String getParkingRedundancyNum() {
			return ParkingRedundancyNum;
		}

		public void setParkingRedundancyNum(String parkingRedundancyNum) {
			ParkingRedundancyNum = parkingRedundancyNum;
		}

		public String getParkingIdleNum() {
			return ParkingIdleNum;
		}

		public void setParkingIdleNum(String parkingIdleNum) {
			ParkingIdleNum = parkingIdleNum;
		}

		public String getParkingPic() {
			return ParkingPic;
		}

		public void setParkingPic(String parkingPic) {
			ParkingPic = parkingPic;
		}

		public String getParkingChargingPoles() {
			return ParkingChargingPoles;
		}

		public void setParkingChargingPoles(String parkingChargingPoles) {
			ParkingChargingPoles = parkingChargingPoles;
		}

		public String getParkingStartTime() {
			return ParkingStartTime;
		}

		public void setParkingStartTime(String parkingStartTime) {
			ParkingStartTime = parkingStartTime;
		}

		public String getParkingEndTime() {
			return ParkingEndTime;
		}

		public void setParkingEndTime(String parkingEndTime) {
			ParkingEndTime = parkingEndTime;
		}

		public String getParkingBusinessTime() {
			return ParkingBusinessTime;
		}

		public void setParkingBusinessTime(String parkingBusinessTime) {
			ParkingBusinessTime = parkingBusinessTime;
		}

		public String getParkingDayPrice() {
			return ParkingDayPrice;
		}

		public void setParkingDayPrice(String parkingDayPrice) {
			ParkingDayPrice = parkingDayPrice;
		}

		public String getParkingNightPrice() {
			return ParkingNightPrice;
		}

		public void setParkingNightPrice(String parkingNightPrice) {
			ParkingNightPrice = parkingNightPrice;
		}

		public String getParkingWholeDayPrice() {
			return ParkingWholeDayPrice;
		}

		public void setParkingWholeDayPrice(String parkingWholeDayPrice) {
			ParkingWholeDayPrice = parkingWholeDayPrice;
		}

		public String getParkingContact() {
			return ParkingContact;
		}

		public void setParkingContact(String parkingContact) {
			ParkingContact = parkingContact;
		}

		public String getParkingContactTel() {
			return ParkingContactTel;
		}

		public void setParkingContactTel(String parkingContactTel) {
			ParkingContactTel = parkingContactTel;
		}

		public String getParkingDistance() {
			return ParkingDistance;
		}

		public void setParkingDistance(String parkingDistance) {
			ParkingDistance = parkingDistance;
		}

		//按Tools.ParklogSort指定的方式排序
		@Override
		public int compareTo(ParklotModel another) {
			// A negative result puts this lot before the other one, a positive result after it.
			int flag2=0;
			// The mode is a static field read on each call, so changing it while a sort runs mixes
			// orderings within one sort.
			switch (Tools.ParklogSort) { 
			//0，价格升序
			case 0:
				// Prices "10" against "25" give a negative result, so the cheaper lot comes first;
				// null text throws as well.
				flag2 = Integer.valueOf(ParkingCurrentPrice).compareTo(Integer.valueOf(another.getParkingCurrentPrice())); 
				break; 
			//1，距离升序
			case 1:
				// Nearer lots come first; the distance must already be set on both lots.
				flag2 = Integer.valueOf(ParkingDistance).compareTo(Integer.valueOf(another.getParkingDistance())); 
				break; 
			//2,价格降序
			case 2:
				// The operands are swapped relative to mode 0, so "25" against "10" is negative
				// and the dearer lot comes first.
				flag2 = Integer.valueOf(another.getParkingCurrentPrice()).compareTo(Integer.valueOf(ParkingCurrentPrice)); 
				break; 
			// Any other mode returns 1 for every pair, whichever lot is passed in, so no field
			// decides the order.
			default:
				flag2 = 1;
				break;
			}
		
			return flag2; 

		}



	}
