package com.garsaren.lib.http.request;

import android.text.TextUtils;

import com.garsaren.lib.http.EncodeRequestParams;

public abstract class ApiRequest {

	public int code = -1;			// 状态码
	public String url = "";			// 访问路径
	public int type;				// 返回类型：1 List，2 Object，3 Boolean，4 String，5 Map，6 ArrayList
	private String tag;             // 请求标识
	private EncodeRequestParams params;   // 请求参数
	private Object data;            // 原始实体对象

	/**
	 * 设置请求参数
	 * @param params 请求参数
	 */
	public void setParams(EncodeRequestParams params) {
		// A null argument keeps the previous params and reports through onError, which RequestTask
		// turns into an error callback.
		if(params == null) {
			onError(new Exception("请求参数为空"));
		} else {
			this.params = params;
		}
	}

	/**
	 * 发生错误
	 *
	 * @param throwable 异常
	 */
	public void onError(Exception throwable) {

		if(TextUtils.isEmpty(throwable.getMessage()) || "null".equals(throwable.getMessage())) {
			new Exception("请求失败");
		}
	}

	/**
	 * 开始执行
	 */
	public abstract void onStart();

	/**
	 * 请求成功
	 *
	 * @param objs 多值参数
	 */
	public abstract void onSuccess(Object... objs);

	/**
	 * 结束执行
	 */
	public abstract void onFinish();

	/**
	 * 设置原始实体对象
	 * @param obj 实体对象
	 */
	public void setData(Object obj) {
		this.data = obj;
	}

	/**
	 * 设置请求标识
	 * @param tag 标识
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * 获取请求参数
	 * @return 请求实体
	 */
	public EncodeRequestParams getParams() {

		// Null is reported through onError but still returned.
		if(params == null) {
			onError(new Exception("请求参数为空"));
		}
		return params;
	}

	/**
	 * 获取原始实体对象，其Class用于fastJson解析
	 * @return 实体对象
	 */
	public Object getData() {
		// Types 1, 2 and 6 call getClass() on this value in AsyncHttpRequester, so it has to be
		// non-null for them.
		return data;
	}

	/**
	 * 获取请求标识
	 * @return 字符串标识
	 */
	public String getTag() {
		return tag;
	}

}
