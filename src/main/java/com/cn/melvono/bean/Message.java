/*
 * Plain holder for one pushed message. MessageAdapter shows its title, date and text in one list
 * row, and all three are kept as strings.
 */
package com.cn.melvono.bean;

/**
 * 推送消息：日期、标题与内容
 */
public class Message {
	private String date;
	private String title;
	private String text;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
