/*
 * Sends POST and GET requests through a static AsyncHttpClient shared by all instances, taking the
 * url as a separate argument and reporting through ApiRequest callbacks. A POST response is parsed
 * into the class of the EntityBase given at construction and handed on according to its
 * isAvailable result. A GET response is parsed into the class of request.getData() and passed as a
 * one-element array. Failures and parse errors become request.onError, and onFinish is forwarded
 * once the library ends the request.
 */
package com.garsaren.lib.http.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garsaren.lib.api.entity.EntityBase;
import com.garsaren.lib.http.EncodeRequestParams;
import com.garsaren.lib.http.request.ApiRequest;
import com.garsaren.lib.http.status.StatusCodes;
import com.garsaren.lib.util.Logger;

/**
 * 异步请求网络代理
 */
@SuppressWarnings("deprecation")
public class DirectAsyncHttpClient {
	/** 类标签  */
	private static final String TAG = "NetWorkAsyncHttpDirectClient";
	
	/**
	 * The runtime class of this entity is the fastjson target for POST responses; if it is null,
	 * getClass() throws inside the try and every POST ends in onError.
	 */
	private EntityBase entity = null;
	
	private static AsyncHttpClient client = null;
	static {
		if (client == null) {
			client = new AsyncHttpClient();
		}
		// Milliseconds, so 15 seconds, set once when the class is initialized.
		client.setTimeout(15000); // 设置连接超时
	}
	
	/**
	 * 构造器
	 * @param entityBase
	 */
	public DirectAsyncHttpClient(EntityBase entityBase) {
		this.entity = entityBase;
	}
	
	/**
	 * 打印状态码和状态信息等
	 * @param statusCode
	 * @param statusMsg
	 */
	private void logStatus(int statusCode, String statusMsg) {
		StringBuilder status = new StringBuilder("");
		status.append("[StatusCode = " + statusCode + ", ");
		if(StatusCodes.MESSAGES.containsKey(statusCode)) {
			status.append("StatusMsg = " + StatusCodes.MESSAGES.get(statusCode));
		} else {
			status.append("StatusMsg = " + statusMsg);
		}
		status.append("]");
		
		Logger.error(TAG, status.toString());
	}
	
	/**
	 * Post请求
	 * @param url 指定请求的url地址
	 * @param request 业务协议参数
	 */
	public void postRequest(String url, final ApiRequest request) {
		// initParams runs on these params before they are logged and sent.
		EncodeRequestParams params = request.getParams();
		
		/* 初始化请求参数 */
		params.initParams();
		
		/* 去除首尾空白 */
		String urls = url.trim();
		Logger.info(TAG, "请求url地址：" + urls);
		Logger.info(TAG, "请求报文参数：" + (params != null ? params.toString() : ""));
		
		// Post 请求
		client.post(urls, request.getParams(), new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				
				Logger.info(TAG, "执行出异常了");
				
				/* 把异常交给请求对象处理 */
				request.onError(new Exception(error));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				
				request.onFinish();
				Logger.info(TAG, "执行结束");
			}

			@Override
			public void onStart() {
				super.onStart();
				
				Logger.info(TAG, "开始执行");
			}
			
			/**
			 * 成功时回调
			 */
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				Logger.info(TAG, "返回结果数据：" + content);
				
				try {
					// 解析报文数据
					EntityBase baseParam = JSON.parseObject(content, entity.getClass());
					
					Logger.info(TAG, "封装之后数据：" + baseParam.toString());
					
					// 如果状态码正确，则获取数据,否则返回错误信息
					if (!baseParam.isAvailable()) { 
						request.onSuccess(baseParam.getRespCode(), baseParam.getRespMsg(), null);
						logStatus(baseParam.getRespCode(), baseParam.getRespMsg());
					} else {
						Logger.error(TAG, "[ErrorCode = " + baseParam.getRespCode() + 
								", ErrorMsg = " + baseParam.getRespMsg() + "]");
						request.onSuccess(baseParam.getRespCode(), baseParam.getRespMsg(), baseParam);
					}
				} catch (Exception e) {
					/* 把异常交给请求对象处理 */
					request.onError(new Exception(e));
				}
			}
		});
	}
	
	/**
	 * Get请求
	 * @param url 指定请求的url地址
	 * @param request 业务协议参数
	 */
	public void getRequest(String url, final ApiRequest request) {
		
		// Unlike postRequest, initParams is not called before the params are logged and appended
		// to the url.
		Logger.info(TAG, "请求报文参数：" + request.getParams().toString());
		
		/* 去除首尾空白并拼接参数 */
		String urls = url.trim() + request.getParams().toString().trim();
		Logger.info(TAG, "请求url地址：" + urls);
		
		client.get(urls, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				
				Logger.info(TAG, "执行出异常了");
				
				/* 把异常交给请求对象处理 */
				request.onError(new Exception(error));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				
				request.onFinish();
				Logger.info(TAG, "执行结束");
			}

			@Override
			public void onStart() {
				super.onStart();
				
				Logger.info(TAG, "开始执行");
			}
			
			/**
			 * 成功时回调
			 */
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				Logger.info(TAG, "返回结果数据：" + content);
				
				try {
					Object object = JSONObject.parseObject(content, request.getData().getClass());
					
					// The parsed object is wrapped in a one-element array for the single-argument
					// onSuccess form, unlike the code, message and data form used for POST.
					request.onSuccess(new Object[] { object });
					
					Logger.info(TAG, "封装之后对象数据：" + object.toString());
				} catch (Exception e) {
					/* 把异常交给请求对象处理 */
					request.onError(new Exception(e));
				}
			}
		});
	}
}
