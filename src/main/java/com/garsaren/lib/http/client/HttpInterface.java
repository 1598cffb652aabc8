package com.garsaren.lib.http.client;

import android.content.Context;

import com.garsaren.lib.api.entity.EntityBase;
import com.garsaren.lib.http.request.ApiRequest;
import com.garsaren.lib.util.NetworkUtils;

/**
 * Checks connectivity before delegating each call to one shared AsyncHttpRequester; when there is
 * no network, every method reports through request.onError instead.
 */
public class HttpInterface {
	/** 类标签 */
	private static final String TAG = "NetWorkHttpInterface";
	
	/** 实例引用 */
	private static HttpInterface instance = null;
	
	/** 实际执行请求的对象 */
	private AsyncHttpRequester requester = null;

	/**
	 * 构造器
	 * @param entityBase
	 */
	public HttpInterface(EntityBase entityBase) {
		if (requester == null) {
			requester = new AsyncHttpRequester(entityBase);
		}
	}
	
	/**
	 * 获取实例
	 * @param entityBase
	 * @return
	 */
	public static HttpInterface getInstance(EntityBase entityBase) {
		// The entityBase of the first call builds the requester; later calls return the same
		// instance and ignore their argument.
		synchronized (HttpInterface.class) {
			if (null == instance) {
				instance = new HttpInterface(entityBase);
			}
		}
		
		return instance;
	}
	
	/**
	 * Post异步请求网络
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void postText(Context mContext, ApiRequest request) {
		
		/* 检测网络是否可用 */
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			requester.postRaw(request);
		} else {
			// No request is attempted here, so request.onFinish is not called; callers must handle
			// the end of a request in both onError and onFinish.
			request.onError(new Exception("网络异常"));
		}
	}
	
	/**
	 * Post异步请求网络
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void postJson(Context mContext, ApiRequest request) {
		
		/* 检测网络是否可用 */
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			// postJson maps to postEntity and postText to postRaw on the requester.
			requester.postEntity(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}

	/**
	 * <b>Get异步请求网络</b>
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void getParams(Context mContext, ApiRequest request) {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			requester.getEntity(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}
	
	/**
	 * <b>Get异步请求网络</b>
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void getType1(Context mContext, ApiRequest request) {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			// getType1 to getType4 map to getList, getObject, getBoolean and getString in that
			// order; postType1 to postType4 follow the same order.
			requester.getList(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}

	/**
	 * <b>Get异步请求网络</b>
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void getType2(Context mContext, ApiRequest request) {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			requester.getObject(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}
	
	/**
	 * <b>Get异步请求网络</b>
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void getType3(Context mContext, ApiRequest request) {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			requester.getBoolean(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}

	
	/**
	 * <b>Get异步请求网络</b>
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void getType4(Context mContext, ApiRequest request) {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			requester.getString(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}

	/**
	 * <b>Post异步请求网络</b>
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void postType1(Context mContext, ApiRequest request) {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			requester.postList(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}

	/**
	 * <b>Post异步请求网络</b>
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void postType2(Context mContext, ApiRequest request) {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			requester.postObject(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}
	
	/**
	 * <b>Post异步请求网络</b>
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void postType3(Context mContext, ApiRequest request) {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			requester.postBoolean(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}

	
	/**
	 * <b>Post异步请求网络</b>
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void postType4(Context mContext, ApiRequest request) {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			requester.postString(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}
}
