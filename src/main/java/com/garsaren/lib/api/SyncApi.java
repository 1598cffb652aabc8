/*
 * Fetches a URL over HttpURLConnection on the calling thread and hands the whole body to
 * ResponseParser. A subclass sets entity beforehand so the parser can use it.
 */
package com.garsaren.lib.api;

import com.garsaren.lib.api.entity.EntityBase;
import com.garsaren.lib.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步接口调用的封装：在调用线程上请求 url，再按 parseType 解析结果（见 ResponseParser.parseResponse），
 * 不能在主线程调用
 */
public class SyncApi {

	private static final String TAG = "SyncApi";

	/**
	 * 返回报文的外层实体，子类设置
	 */
	protected EntityBase entity;

	/**
	 * 出错时返回 null
	 */
	protected Object request(int reqId, int parseType, String url, Object template) {
		try {
			// Trimming removes spaces around the URL, which would otherwise make it invalid.
			HttpURLConnection conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			// Both the connect and read timeouts are 15 seconds; a timeout ends in the catch
			// below, and the method returns null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// For HTTP error statuses getInputStream throws, so server errors also return null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			try {
				// Copies in 4 KB chunks until read returns -1, keeping the whole body in memory.
				for (int n; (n = in.read(buf)) != -1; ) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				conn.disconnect();
			}
			// The body is decoded as UTF-8; entity may still be null if the subclass has not set
			// it.
			return new ResponseParser().withListener(entity, null).parseResponse(reqId, parseType, out.toString("UTF-8"), template);
		} catch (Exception e) {
			Logger.exception(TAG, e);
			return null;
		}
	}
}
