/* Stand-in for the AMap location SDK's AMapLocException: the error of a fix; the stand-in only delivers real fixes (code 0). */
package com.amap.api.location.core;

public class AMapLocException extends Exception {
	private static final long serialVersionUID = 1L;

	public int getErrorCode() {
		return 0;
	}
}
