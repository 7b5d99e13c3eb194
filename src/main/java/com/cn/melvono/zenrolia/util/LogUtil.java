/*
 * Forwards messages to android.util.Log at five levels, but only while the shared static
 * debugEnable flag is true. It starts false, so nothing is logged until setDebugEnable(true) runs.
 */
package com.cn.melvono.zenrolia.util;

import android.util.Log;

public class LogUtil {
    /**
     * Public and static, so any caller can change it directly as well as through setDebugEnable,
     * and the change affects every later call.
     */
    public static boolean debugEnable = false;

    public static void e(String tag, String msg) {
        if (debugEnable) {
            Log.e(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (debugEnable) {
            Log.w(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debugEnable) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (debugEnable) {
            Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (debugEnable) {
            Log.v(tag, msg);
        }
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static boolean isDebugenable() {
        return debugEnable;
    }
}
