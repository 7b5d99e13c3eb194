/*
 * Plain holder for one parking-lot comment: six string fields with getters and setters, no logic
 * or checks; each field is null until set.
 */
package com.example.Model;

/**
 * Not Serializable, unlike MybillModel, so it cannot go into an Intent as a Serializable extra.
 */
public class CommentsModel {
	private String ParkingCommentID;//评论ID
	private String UserID;//添加评论的用户
	private String UserRealName;//用户名字
	private String UserIcon;//用户头像
	private String ParkingCommentText;//评论内容
	/**
	 * The time is plain text; nothing here parses or validates its format.
	 */
	private String ParkingCommentAddtime;//评论时间
	public String getParkingCommentID() {
		return ParkingCommentID;
	}
	public void setParkingCommentID(String parkingCommentID) {
		ParkingCommentID = parkingCommentID;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserRealName() {
		return UserRealName;
	}
	public void setUserRealName(String userRealName) {
		UserRealName = userRealName;
	}
	public String getUserIcon() {
		return UserIcon;
	}
	public void setUserIcon(String userIcon) {
		UserIcon = userIcon;
	}
	public String getParkingCommentText() {
		return ParkingCommentText;
	}
	public void setParkingCommentText(String parkingCommentText) {
		ParkingCommentText = parkingCommentText;
	}
	public String getParkingCommentAddtime() {
		return ParkingCommentAddtime;
	}
	public void setParkingCommentAddtime(String parkingCommentAddtime) {
		ParkingCommentAddtime = parkingCommentAddtime;
	}
	
}
