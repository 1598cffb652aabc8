/*
 * Keeps one shared instance wrapping a DirectAsyncHttpClient and sends a request only when
 * NetworkUtils reports the network available. Otherwise it calls request.onError with a "网络异常"
 * exception at once on the calling thread, and onFinish is never called for that request.
 */
package com.garsaren.lib.http.client;

import android.content.Context;

import com.garsaren.lib.api.entity.EntityBase;
import com.garsaren.lib.http.request.ApiRequest;
import com.garsaren.lib.util.NetworkUtils;

/**
 * 异步网络处理
 */
public class DirectHttpInterface {
	/** 类标签 */
	private static final String TAG = "NetWorkHttpDirectInterface";
	
	/** 实例引用 */
	private static DirectHttpInterface instance = null;
	
	/** 实际执行请求的对象 */
	private DirectAsyncHttpClient client = null;

	/**
	 * 构造器
	 * @param entityBase
	 */
	public DirectHttpInterface(EntityBase entityBase) {
		if (client == null) {
			client = new DirectAsyncHttpClient(entityBase);
		}
	}
	
	/**
	 * 获取实例
	 * @param entityBase
	 * @return
	 */
	public static DirectHttpInterface getInstance(EntityBase entityBase) {
		synchronized (DirectHttpInterface.class) {
			// Only the first call's entityBase is used; later calls return the same instance and
			// ignore their argument. The constructor is public, so instances built directly do not
			// share it.
			if (null == instance) {
				instance = new DirectHttpInterface(entityBase);
			}
		}
		
		return instance;
	}
	
	/**
	 * Post异步请求网络
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void post(Context mContext, ApiRequest request) {
		// The url is passed untrimmed; DirectAsyncHttpClient trims it before sending.
		String url = request.url;
		
		/* 检测网络是否可用 */
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			client.postRequest(url, request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}

	/**
	 * Get异步请求网络
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void get(Context mContext, ApiRequest request) {
		String url = request.url;
		
		/* 检测网络是否可用 */
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			client.getRequest(url, request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}
}
