package com.example.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app-wide settings file: filters, the last position, the user id, the voice switch.
 */
public class PreferenceUtils {

	public static String getPrefString(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	/** The price filter as the MaxPrice cap: the slider's top value 26 stands for 不限, sent as the code's no cap "1000". */
	public static String getMaxPrice(Context context) {
		String price = getPrefString(context, "queryPrice", "26");
		return "26".equals(price) ? "1000" : price;
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
}
