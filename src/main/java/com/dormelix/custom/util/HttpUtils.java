/*
 * Performs GET requests over HttpURLConnection. open escapes the URL and sets timeouts, and read
 * returns the UTF-8 body only for a 200 reply, disconnecting in every case. getByHttpClient
 * combines the two and turns any exception into a log entry and null. HttpUtil reuses open and
 * read for POST, which is why they are package-private.
 */
package com.dormelix.custom.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * GET 请求
 */
public class HttpUtils {

	private static final String TAG = HttpUtils.class.getSimpleName();
	/**
	 * Characters passed through encodeUrl unchanged; every other character is percent-escaped.
	 */
	private static final String URL_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~:/?[]@!$&'()*+,;=%";

	/**
	 * 返回内容，失败时为 null
	 */
	public static String getByHttpClient(Context context, String url) {
		try {
			HttpURLConnection conn = open(url);
			return read(conn);
		} catch (Exception e) {
			Log.e(TAG, "GET " + url, e);
			return null;
		}
	}

	/**
	 * 原样发送，只把URL里不能出现的字符（中文、空格、#等）按UTF-8编码，已编码的%不再编码
	 */
	static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			// Each UTF-8 byte is checked on its own. The bytes of a multi-byte character are 0x80
			// or above and always get escaped, so a three-byte Chinese character becomes three %XX
			// groups and a space becomes %20.
			char c = (char) (b & 0xff);
			if (c < 0x80 && URL_CHARS.indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append(String.format("%%%02X", b & 0xff));
			}
		}
		return sb.toString();
	}

	static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
		// The connect timeout is 10 s and the read timeout is 20 s; the read timeout applies to
		// each blocking read, not to the whole body.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}

	static String read(HttpURLConnection conn) throws Exception {
		try {
			// Any status other than 200 yields null without reading the body, and finally still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			// The whole body is decoded as UTF-8, whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
