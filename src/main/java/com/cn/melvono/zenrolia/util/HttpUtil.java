package com.cn.melvono.zenrolia.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The one HTTP client of the app; its answers come back on the thread that made the request.
 */
public class HttpUtil {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(15000);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(address(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(address(url), params, responseHandler);
	}

	/**
	 * The server setting: with the system property zenrolia.server (e.g. http://127.0.0.1:8088) an address
	 * goes to that scheme, host and port, with the same path.
	 */
	public static String address(String url) {
		String server = System.getProperty("zenrolia.server");
		return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
	}
}
