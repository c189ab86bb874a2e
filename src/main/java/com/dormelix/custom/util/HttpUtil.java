/*
 * Sends form-encoded POST requests. It builds the body itself, then reuses HttpUtils.open for URL
 * escaping and timeouts, and HttpUtils.read for the reply.
 */
package com.dormelix.custom.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单 POST 请求
 */
public class HttpUtil {

	/**
	 * 返回内容，服务器应答不是200时为 null
	 */
	public static String postRequest(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Every pair except the first is preceded by an ampersand, so an empty map sends an
			// empty body.
			if (body.length() > 0) {
				body.append('&');
			}
			// Keys and values are URL-encoded as UTF-8, and a null value is sent as empty; for
			// example {a=null, b=x y} becomes a=&b=x+y.
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = HttpUtils.open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		// Closing the stream ends the body before read asks for the response.
		out.close();
		return HttpUtils.read(conn);
	}
}
