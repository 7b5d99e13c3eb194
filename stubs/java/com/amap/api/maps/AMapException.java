/* Stand-in for the AMap map SDK's AMapException, thrown by the offline-map downloads on an invalid name. */
package com.amap.api.maps;

public class AMapException extends Exception {
	private static final long serialVersionUID = 1L;

	public AMapException(String errorMessage) {
		super(errorMessage);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
