package com.garsaren.lib.http.client;

import android.content.Context;

import com.garsaren.lib.api.entity.EntityBase;
import com.garsaren.lib.http.request.ApiRequest;
import com.garsaren.lib.util.NetworkUtils;

/**
 * Connectivity check in front of one shared AsyncHttpRequester2; every method either delegates or
 * reports "网络异常" through request.onError without sending anything.
 */
public class AsyncHttpInterface {
	/** 类标签 */
	private static final String TAG = "NetWorkHttpInterface";
	
	/** 实例引用 */
	private static AsyncHttpInterface instance = null;
	
	/** 实际执行请求的对象 */
	private AsyncHttpRequester2 requester = null;

	/**
	 * 构造器
	 * @param entityBase
	 */
	public AsyncHttpInterface(EntityBase entityBase) {
		if (requester == null) {
			requester = new AsyncHttpRequester2(entityBase);
		}
	}
	
	/**
	 * 获取实例
	 * @param entityBase
	 * @return
	 */
	public static AsyncHttpInterface getInstance(EntityBase entityBase) {
		// The entityBase of the first call builds the requester; later calls return the same
		// instance and ignore their argument.
		synchronized (AsyncHttpInterface.class) {
			if (null == instance) {
				instance = new AsyncHttpInterface(entityBase);
			}
		}
		
		return instance;
	}
	
	/**
	 * Post异步请求网络，结果以原始文本返回
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void postText(Context mContext, ApiRequest request) {
		
		/* 检测网络是否可用 */
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			requester.postText(request);
		} else {
			// request.onFinish is not called on this path, so callers that rely on it to end a
			// loading state must also react to onError.
			request.onError(new Exception("网络异常"));
		}
	}
	
	/**
	 * Post异步请求网络，结果解析为数据对象
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void postJson(Context mContext, ApiRequest request) {
		
		/* 检测网络是否可用 */
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			// postJson parses the reply into the class of request.getData(), while postText
			// returns the raw body with code 200.
			requester.postJson(request);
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
			requester.getParams(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}
	
	/**
	 * <b>Get异步请求网络</b>，请求类型为 1
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void getType1(Context mContext, ApiRequest request) {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			// The getTypeN and postTypeN wrappers overwrite request.type with N before sending.
			requester.getType1(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}

	
	/**
	 * <b>Get异步请求网络</b>，请求类型为 2
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void getType2(Context mContext, ApiRequest request) {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			requester.getType2(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}
	
	
	/**
	 * <b>Get异步请求网络</b>，请求类型为 3
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void getType3(Context mContext, ApiRequest request) {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			requester.getType3(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}
	
	/**
	 * <b>Get异步请求网络</b>，请求类型为 4
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void getType4(Context mContext, ApiRequest request) {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			requester.getType4(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}

	/**
	 * <b>Post异步请求网络</b>，请求类型为 1
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void postType1(Context mContext, ApiRequest request) {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			requester.postType1(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}

	/**
	 * <b>Post异步请求网络</b>，请求类型为 2
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void postType2(Context mContext, ApiRequest request) {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			requester.postType2(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}
	
	/**
	 * <b>Post异步请求网络</b>，请求类型为 3
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void postType3(Context mContext, ApiRequest request) {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			requester.postType3(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}

	
	/**
	 * <b>Post异步请求网络</b>，请求类型为 4
	 * @param mContext
	 * @param request 业务协议参数
	 */
	public void postType4(Context mContext, ApiRequest request) {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			requester.postType4(request);
		} else {
			request.onError(new Exception("网络异常"));
		}
	}
}
