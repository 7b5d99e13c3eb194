/*
 * Stand-in for xUtils' HttpUtils: send hands the request on to java.net.HttpURLConnection on a thread of its own (the
 * form fields as a URL-encoded UTF-8 body, 15 s timeouts) and calls back on the main looper: onSuccess with the body
 * read as UTF-8 for a 2xx status, onFailure for another status or an I/O error.
 */
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String body = null;
				HttpException error = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					connection.setRequestMethod(method.name());
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write((params == null ? "" : params.toString()).getBytes("UTF-8"));
					out.close();
					int status = connection.getResponseCode();
					if (status / 100 == 2) {
						body = read(connection.getInputStream());
					} else {
						error = new HttpException(status + " " + connection.getResponseMessage(), null);
					}
					connection.disconnect();
				} catch (IOException e) {
					error = new HttpException(e.toString(), e);
				}
				final String result = body;
				final HttpException failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							callBack.onSuccess(new ResponseInfo<String>(result));
						} else {
							callBack.onFailure(failure, failure.getMessage());
						}
					}
				});
			}
		}.start();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
