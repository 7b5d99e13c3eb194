/* Stand-in for xUtils' LogUtils: logs with android.util.Log under the tag "xUtils". */
package com.lidroid.xutils.util;

import android.util.Log;

public final class LogUtils {

	private LogUtils() {
	}

	public static void d(String content) {
		Log.d("xUtils", content);
	}

	public static void e(String content) {
		Log.e("xUtils", content);
	}
}
