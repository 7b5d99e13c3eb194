/*
 * Sends a form-encoded POST synchronously over HttpURLConnection and returns the response body, or
 * null on any failure; the calling thread blocks until the exchange ends or a timeout fires.
 */
package com.example.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/*
 * 表单方式提交POST请求
 */
public class Posthttp {

	/**
	 * 以application/x-www-form-urlencoded提交params（值按encode编码，null按空串），阻塞直到返回
	 * @return 返回的内容；连接失败或非200时返回null
	 */
	public static String submitPostData(String url, Map<String, String> params, String encode) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Example: {a=1, b=null} becomes "a=1&b=", in the map's iteration order.
				body.append(URLEncoder.encode(entry.getKey(), encode)).append('=');
				if (entry.getValue() != null) {
					body.append(URLEncoder.encode(entry.getValue(), encode));
				}
			}
			byte[] data = body.toString().getBytes(encode);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
			// The byte length is known up front, so the body streams with a Content-Length instead
			// of being buffered.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return read(conn.getInputStream(), encode);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in, String encode) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		// The whole body is decoded at once, so multi-byte characters split across read buffers
		// stay intact.
		return new String(out.toByteArray(), encode);
	}
}
