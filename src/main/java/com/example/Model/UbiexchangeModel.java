/*
 * Describes one gift record as five strings with pass-through getters and setters. It is
 * Serializable, so an instance can be written out and restored with Java serialization together
 * with all its field values.
 */
package com.example.Model;

import java.io.Serializable;

public class UbiexchangeModel implements Serializable{
	
	private String GiftNo;
	/**
	 * Kept as text, so any numeric use requires the caller to parse it; nothing here rejects
	 * non-numeric input.
	 */
	private String GiftIntegral;
	private String GiftName;
	private String GiftDescription;
	private String GiftPic;
	public String getGiftNo() {
		return GiftNo;
	}
	public void setGiftNo(String giftNo) {
		GiftNo = giftNo;
	}
	public String getGiftIntegral() {
		return GiftIntegral;
	}
	public void setGiftIntegral(String giftIntegral) {
		GiftIntegral = giftIntegral;
	}
	public String getGiftName() {
		return GiftName;
	}
	public void setGiftName(String giftName) {
		GiftName = giftName;
	}
	public String getGiftDescription() {
		return GiftDescription;
	}
	public void setGiftDescription(String giftDescription) {
		GiftDescription = giftDescription;
	}
	public String getGiftPic() {
		return GiftPic;
	}
	public void setGiftPic(String giftPic) {
		GiftPic = giftPic;
	}
	
	
	
	

}
