package com.cn.melvono.zenrolia.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The one HTTP client of the app; its answers come back on the thread that made the request.
 */
public class HttpUtil {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(15000);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(address(url), params, kept(responseHandler));
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(address(url), params, kept(responseHandler));
	}

	/**
	 * async-http 1.4.4 reaches the handler from the main thread only through a weak reference: once the request's
	 * thread is done nothing else holds the app's handler, and a garbage collection before the main thread gets to
	 * the answer drops it. The handler is held until its last message, the finish, has been handled.
	 */
	private static ResponseHandlerInterface kept(final AsyncHttpResponseHandler handler) {
		return (ResponseHandlerInterface) Proxy.newProxyInstance(HttpUtil.class.getClassLoader(),
				new Class<?>[] { ResponseHandlerInterface.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						try {
							return method.invoke(handler, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						} finally {
							if ("sendFinishMessage".equals(method.getName())) {
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										handler.getRequestURI(); // held up to here, after the finish
									}
								});
							}
						}
					}
				});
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
