/*
 * Builds a multipart/form-data body by hand and POSTs it: one text part per parameter, one file
 * part, then the closing boundary. Headers and text are UTF-8 encoded, and the file bytes go out
 * raw. Any failure, including a non-200 reply, yields the fixed JSON text with Code "0", so
 * callers parse one format either way.
 */
package com.example.loadinterface;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/*
 * 以multipart/form-data上传一个文件（如头像）和若干文本参数
 */
public class Communication {
	/**
	 * Parts are split on this string, so it must not occur inside any parameter value or in the
	 * file bytes.
	 */
	private static final String BOUNDARY = "----ZenroliaFormBoundary7MA4YWxk";

	/**
	 * 每个参数一个文本段，文件为名为fileKey的文件段
	 * @return 服务器返回的内容；失败时返回{"Code":"0","Result":"上传失败"}，不返回null
	 */
	public String communication01(String url, Map<String, Object> params, byte[] bytes, String fileKey) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Null values are sent as empty parts; other values use their string form.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
			}
			// Example: fileKey "head" gives field name head and filename head.jpg.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
					+ fileKey + ".jpg\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(bytes);
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					body.write(buf, 0, n);
				}
				in.close();
				return new String(body.toByteArray(), "UTF-8");
			}
		} catch (Exception e) {
			// 失败时返回下面的失败结果
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "{\"Code\":\"0\",\"Result\":\"上传失败\"}";
	}
}
