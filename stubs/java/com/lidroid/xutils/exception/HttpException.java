/* Stand-in for xUtils' HttpException: why a request failed (an I/O error, or the HTTP status when it is not 2xx). */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
