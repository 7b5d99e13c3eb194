/*
 * Turns a time string, parsed with the caller's pattern, into a relative label stored in the
 * static display field, which the caller reads after the call; text that fails to parse is copied
 * through unchanged. Future times show date and time, then come 刚刚, N分钟前, N小时前 for earlier today,
 * 昨天 HH:mm, and otherwise the date.
 */
package com.example.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 把时间显示成“刚刚”“N分钟前”“N小时前”“昨天 HH:mm”或日期；结果放在 display 中。
 */
public class Timeutil {
	public static String display = "";

	public static void formatDisplayTime(String time, String pattern) {
		Date date;
		try {
			date = new SimpleDateFormat(pattern).parse(time);
		} catch (ParseException e) {
			display = time;
			return;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long startOfToday = today.getTimeInMillis();
		if (diff < 0) {
			display = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
		} else if (diff < 60 * 1000L) {
			display = "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			display = diff / (60 * 1000L) + "分钟前";
		} else if (date.getTime() >= startOfToday) {
			// Hours use integer division: 150 minutes ago earlier today gives 2小时前.
			display = diff / (60 * 60 * 1000L) + "小时前";
		} else if (date.getTime() >= startOfToday - 24 * 60 * 60 * 1000L) {
			display = "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		} else {
			display = new SimpleDateFormat("yyyy-MM-dd").format(date);
		}
	}
}
