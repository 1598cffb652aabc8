/*
 * Integer status constants and a code-to-message table, which AsyncHttpRequester.logStatus reads.
 */
package com.garsaren.lib.http.status;

import java.util.HashMap;

/**
 * 请求状态码
 */
public class StatusCodes {

	/**
	 * HTTP_OK has no entry in MESSAGES, so logStatus logs the caller's own text for it.
	 */
	public static final int HTTP_OK = 200;

	/** 操作成功 */
	public static final int SUCCESS = 2000;
	/** 操作失败 */
	public static final int FAILURE = -1;
	/** 数据解析异常*/
	public static final int PARSE_ERROR = -2;
	/** 出错了 */
	public static final int ERROR = -3;
	/** 网络不通*/
	public static final int NETWORK_ERROR = -4;

	private static final String FALLBACK_MESSAGE = "出错了";
	/** 存储对应的提示语句的map*/
	public static final HashMap<Integer, String> MESSAGES = new HashMap<>();
	static {
		MESSAGES.put(SUCCESS, "操作成功");
		MESSAGES.put(FAILURE, "操作失败");
		MESSAGES.put(PARSE_ERROR, "数据解析出错");
		// ERROR shares the fallback text held in FALLBACK_MESSAGE.
		MESSAGES.put(ERROR, FALLBACK_MESSAGE);
		MESSAGES.put(NETWORK_ERROR, "网络不通，请稍后重试");

	}
}
