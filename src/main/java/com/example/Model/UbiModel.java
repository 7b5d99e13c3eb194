/*
 * Carries one points record, with its title, owning user, category, value and creation time, as
 * strings that plain getters and setters pass through unchanged.
 */
package com.example.Model;

public class UbiModel {

	private String JifenID;// 积分编号,
	private String JifenTitle;// 标题,
	private String JifenUserID;// 用户编号,
	private String JifenCategoryID;// 积分分类编号,
	/**
	 * The points value is text, so any arithmetic on it needs parsing by the caller, and nothing
	 * here ensures it is numeric.
	 */
	private String JifenValue;// 积分值,
	/**
	 * Stored as whatever text was set; no time format is enforced.
	 */
	private String JifenTime;// 创建时间
	public String getJifenID() {
		return JifenID;
	}
	public void setJifenID(String jifenID) {
		JifenID = jifenID;
	}
	public String getJifenTitle() {
		return JifenTitle;
	}
	public void setJifenTitle(String jifenTitle) {
		JifenTitle = jifenTitle;
	}
	public String getJifenUserID() {
		return JifenUserID;
	}
	public void setJifenUserID(String jifenUserID) {
		JifenUserID = jifenUserID;
	}
	public String getJifenCategoryID() {
		return JifenCategoryID;
	}
	public void setJifenCategoryID(String jifenCategoryID) {
		JifenCategoryID = jifenCategoryID;
	}
	public String getJifenValue() {
		return JifenValue;
	}
	public void setJifenValue(String jifenValue) {
		JifenValue = jifenValue;
	}
	public String getJifenTime() {
		return JifenTime;
	}
	public void setJifenTime(String jifenTime) {
		JifenTime = jifenTime;
	}

	
	
	
	
}
