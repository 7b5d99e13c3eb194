/*
 * Gathers a user's account data, user-type data and personal profile data into one Serializable
 * object of strings, each reached through a getter and setter that store and return the value
 * unchanged. Nothing links the groups: the user-number fields and the type fields are set
 * independently, so keeping them consistent is up to whoever fills the object. No field is
 * transient, so serializing an instance writes every field, the password included.
 */
package com.example.Model;

import java.io.Serializable;

public class UserinfoModel implements Serializable{
	/**
	 * Status, type, invite and integral values are all text; no numeric or enumerated meaning is
	 * checked here.
	 */
	private String UserIcon;//    用户头像，
	private String UserStatus;//用户状态
	private String UserType;//用户类型
	private String UserLastLoginTime;//最近登录时间
	private String UserInviteCode;//我的邀请码
	private String UserFrom;//邀请我的人
	/**
	 * Remaining points held as text, so a caller doing arithmetic must parse the value and handle
	 * null.
	 */
	private String UserIntegral;//剩余积分
		
	private String UserAccount;//用户账号
	private String UID;
	private String UserID;//用户编号
	private String UserTel;//" 用户电话",
	private String UserCreateTime;//" 注册时间",
	private String UserRemark;//" 备注"	
	/**
	 * Held as plain text in this object and carried along whenever the object is serialized; the
	 * getter returns exactly what was set.
	 */
	private String UserPassword;//密码
	
	/**
	 * Type identifier, code and name sit beside UserType; no method derives any one of them from
	 * another.
	 */
	private String TypeID;//用户类型编号
	private String TypeCode;//编码
	private String TypeName;//名称
	
	/**
	 * Profile section: these fields travel with the account fields but are filled through their
	 * own setters.
	 */
	private String UserInfoID;//"ID",
	/**
	 * UserID and UserInfo_UserID are separate fields with separate setters, so setting one never
	 * updates the other.
	 */
	private String UserInfo_UserID;//" 用户编号",
	private String UserInfoSex;//" 性别",
	private String UserInfoRealName;//"真实姓名",
	private String UserInfoAddress;//" 收货地址",
    /**
     * Contact fields with no format checks; null is accepted and returned as is.
     */
    private String UserInfoWeixin;
    private String UserInfoEmail;

	
	

	public String getUserPassword() {
		return UserPassword;
	}

	public void setUserPassword(String userPassword) {
		UserPassword = userPassword;
	}

	public String getTypeCode() {
		return TypeCode;
	}

	public void setTypeCode(String typeCode) {
		TypeCode = typeCode;
	}

	public String getTypeID() {
		return TypeID;
	}

	public void setTypeID(String typeID) {
		TypeID = typeID;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getUserAccount() {
		return UserAccount;
	}

	public void setUserAccount(String userAccount) {
		UserAccount = userAccount;
	}

	public String getUserCreateTime() {
		return UserCreateTime;
	}

	public void setUserCreateTime(String userCreateTime) {
		UserCreateTime = userCreateTime;
	}

	public String getUserFrom() {
		return UserFrom;
	}

	public void setUserFrom(String userFrom) {
		UserFrom = userFrom;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserIcon() {
		return UserIcon;
	}

	public void setUserIcon(String userIcon) {
		UserIcon = userIcon;
	}

	public String getUserInfoAddress() {
		return UserInfoAddress;
	}

	public void setUserInfoAddress(String userInfoAddress) {
		UserInfoAddress = userInfoAddress;
	}

	public String getUserInfoEmail() {
		return UserInfoEmail;
	}

	public void setUserInfoEmail(String userInfoEmail) {
		UserInfoEmail = userInfoEmail;
	}

	public String getUserInfoID() {
		return UserInfoID;
	}

	public void setUserInfoID(String userInfoID) {
		UserInfoID = userInfoID;
	}

	public String getUserInfoRealName() {
		return UserInfoRealName;
	}

	public void setUserInfoRealName(String userInfoRealName) {
		UserInfoRealName = userInfoRealName;
	}

	public String getUserInfoSex() {
		return UserInfoSex;
	}

	public void setUserInfoSex(String userInfoSex) {
		UserInfoSex = userInfoSex;
	}

	public String getUserInfoWeixin() {
		return UserInfoWeixin;
	}

	public void setUserInfoWeixin(String userInfoWeixin) {
		UserInfoWeixin = userInfoWeixin;
	}

	public String getUserInfo_UserID() {
		return UserInfo_UserID;
	}

	public void setUserInfo_UserID(String userInfo_UserID) {
		UserInfo_UserID = userInfo_UserID;
	}

	public String getUserIntegral() {
		return UserIntegral;
	}

	public void setUserIntegral(String userIntegral) {
		UserIntegral = userIntegral;
	}

	public String getUserInviteCode() {
		return UserInviteCode;
	}

	public void setUserInviteCode(String userInviteCode) {
		UserInviteCode = userInviteCode;
	}

	public String getUserLastLoginTime() {
		return UserLastLoginTime;
	}

	public void setUserLastLoginTime(String userLastLoginTime) {
		UserLastLoginTime = userLastLoginTime;
	}

	public String getUserRemark() {
		return UserRemark;
	}

	public void setUserRemark(String userRemark) {
		UserRemark = userRemark;
	}

	public String getUserStatus() {
		return UserStatus;
	}

	public void setUserStatus(String userStatus) {
		UserStatus = userStatus;
	}

	public String getUserTel() {
		return UserTel;
	}

	public void setUserTel(String userTel) {
		UserTel = userTel;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	
	
	
}
