/*
 * Plain contact holder. Name, sort key and phone are package-private and only name and phone have
 * getters; contact_id has only a setter.
 */
package com.cn.melvono.zenrolia.me;

/**
 * 通讯录中的一个联系人：姓名、排序字母（A-Z 或 #）与电话
 */
public class ContactMember {
	String contact_name;
	String sortKey;
	String contact_phone;
	private int contact_id;

	public String getContact_name() {
		return contact_name;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}
}
