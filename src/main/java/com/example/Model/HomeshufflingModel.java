/*
 * Serializable holder for one home-page carousel slide: name, id, title and image URL as strings.
 * No serialVersionUID is declared, so one is computed from the class shape and any field change
 * breaks reading objects serialized before it.
 */
package com.example.Model;

import java.io.Serializable;

/*
 * 首页轮播实体类
 */
public class HomeshufflingModel implements Serializable{
	//轮播名称
	private String SliderPicName;
	//ID
	private String SliderPicID;
	//标题
	private String SliderPicTitle;
	//图片链接URL
	private String SliderPicURL;
	public String getSliderPicName() {
		return SliderPicName;
	}
	public void setSliderPicName(String sliderPicName) {
		SliderPicName = sliderPicName;
	}
	public String getSliderPicID() {
		return SliderPicID;
	}
	public void setSliderPicID(String sliderPicID) {
		SliderPicID = sliderPicID;
	}
	public String getSliderPicTitle() {
		return SliderPicTitle;
	}
	public void setSliderPicTitle(String sliderPicTitle) {
		SliderPicTitle = sliderPicTitle;
	}
	/**
	 * Returns the URL as set; nothing checks that it is valid.
	 */
	public String getSliderPicURL() {
		return SliderPicURL;
	}
	public void setSliderPicURL(String sliderPicURL) {
		SliderPicURL = sliderPicURL;
	}
}
