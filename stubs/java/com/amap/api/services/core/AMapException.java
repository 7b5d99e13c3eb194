/* Stand-in for the AMap search SDK's AMapException, thrown by a search request with no keyword. */
package com.amap.api.services.core;

public class AMapException extends Exception {
	private static final long serialVersionUID = 1L;

	public AMapException(String errorMessage) {
		super(errorMessage);
	}
}
