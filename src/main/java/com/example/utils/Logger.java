/*
 * Wraps AbLogger with static helpers that build a tag for each message from the caller's class,
 * method and source line. The tag has the form "Tag.method() #line". File output goes to a fixed
 * folder on external storage, which is created on demand. setDebug and isLogPrintToFile only
 * forward settings to AbLogger.
 */
package com.example.utils;

import android.os.Environment;

import com.jalrito.utils.logger.AbLogger;

import java.io.File;

public class Logger {
	
	public static void setDebug(boolean debug) {
		AbLogger.setDebug(debug);
	}
	
	public static void isLogPrintToFile(boolean isPrintToFile) {
		// The log path is resolved here, so this call also creates the log folder if it does not
		// exist.
		AbLogger.setPrintToFile(isPrintToFile, getLogPath());
	}
	
	public static String getProductFolder() {
		// The path is external storage root + "TocGolf" + "log", for example
		// "/storage/emulated/0/TocGolf/log".
		File sd = Environment.getExternalStorageDirectory();
		String sdcard = sd.getAbsolutePath();
		String retVal = sdcard + File.separatorChar + "TocGolf" + File.separatorChar + "log";

		File folder = new File(retVal);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return retVal;
	}
	
	public static String getLogPath() {
		String retVal = getProductFolder() + File.separatorChar + "TocGolf.log";
		return retVal;
	}
	
	public static void d(Object object, String msg) {
		// Index 0 of the stack trace is this method and index 1 is its caller, so the line number
		// and method name describe where d() was called from.
		int line = new Throwable().getStackTrace()[1].getLineNumber();
		String method = new Throwable().getStackTrace()[1].getMethodName();
		String tag = getTag(object);
		AbLogger.d(tag + "."+method+"() #"+line, msg);
	}
	
	public static void i(Object object, String msg) {
		int line = new Throwable().getStackTrace()[1].getLineNumber();
		String method = new Throwable().getStackTrace()[1].getMethodName();
		String tag = getTag(object);
		AbLogger.i(tag + "."+method+"() #"+line, msg);
	}
	
	public static void v(Object object, String msg) {
		int line = new Throwable().getStackTrace()[1].getLineNumber();
		String method = new Throwable().getStackTrace()[1].getMethodName();
		String tag = getTag(object);
		AbLogger.v(tag + "."+method+"() #"+line, msg);
	}
	
	public static void w(Object object, String msg) {
		int line = new Throwable().getStackTrace()[1].getLineNumber();
		String method = new Throwable().getStackTrace()[1].getMethodName();
		String tag = getTag(object);
		AbLogger.w(tag + "."+method+"() #"+line, msg);
	}
	
	public static void e(Object object, String msg) {
		int line = new Throwable().getStackTrace()[1].getLineNumber();
		String method = new Throwable().getStackTrace()[1].getMethodName();
		String tag = getTag(object);
		AbLogger.e(tag + "."+method+"() #"+line, msg);
	}
	
	public static void ex(Object object, Throwable e) {
		int line = new Throwable().getStackTrace()[1].getLineNumber();
		String method = new Throwable().getStackTrace()[1].getMethodName();
		String tag = getTag(object);
		AbLogger.ex(tag + "."+method+"() #"+line, e);
	}
	
	/**
	 * A null object gives a null tag, and a String is used as the tag unchanged.
	 */
	public static String getTag(Object object) {
		String retVal = null;
		if ( object != null ) {
			if (object instanceof String) {
				retVal = (String)object;
			} else {
				Class<?> cls = object.getClass();
				// Any other object gives the text after the last dot of its class name, so
				// "com.a.ui.MainActivity" becomes "MainActivity" and a nested class keeps its
				// "Outer$Inner" form.
				String[] arrays = cls.getName().split("\\.");
				retVal = arrays[arrays.length-1];
			}
		}
		return retVal;
	}
}
