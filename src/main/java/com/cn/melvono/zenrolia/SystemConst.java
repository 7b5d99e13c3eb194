/*
 * Static fields shared between screens. ParkShowActivity writes PARK_SHOW_TYPE. LAST_LAT and
 * LAST_LNG stay 0.0 until something assigns them.
 */
package com.cn.melvono.zenrolia;

/**
 * 地图上停车场的显示方式，以及最后一次定位的位置。
 */
public class SystemConst {
	/** 显示方式已改变，地图重新取得焦点时重新加载 */
	public static boolean CHANGE_PARK_SHOW_TYPE = false;
	/** 标注显示的内容："emptyNum" 空车位数，"price" 价格 */
	public static String PARK_SHOW_TYPE = "emptyNum";
	public static double LAST_LAT;
	public static double LAST_LNG;
}
