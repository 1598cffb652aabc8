/*
 * Sends asynchronous POST and GET requests described by an ApiRequest through one static
 * AsyncHttpClient shared by every instance, and reports back only through the request's onSuccess,
 * onError and onFinish callbacks. Each request trims the request's url and calls initParams on its
 * params. A POST then sends the params as a form body, while a GET appends their string form to
 * the url. postText hands back the raw body, while postJson and getParams parse the body with
 * fastjson into the class of request.getData(). The postTypeN and getTypeN methods set
 * request.type and then delegate. No network availability check is done here.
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

import org.apache.http.Header;

/**
 * 实现异步网络请求对象
 */
@SuppressWarnings("deprecation")
public class AsyncHttpRequester2 {
	/** 类标签 */
	private static final String TAG = "AsyncHttp";
	
	/**
	 * Static, so the timeout set below applies to requests from every instance of this class.
	 */
	private static AsyncHttpClient client = null;
	
	private EntityBase<String> entity;
	
	static {
		// 初始化网络连接框架对象
		if (client == null) {
			client = new AsyncHttpClient();
		}
		// The timeout is in milliseconds, so 15000 is 15 seconds; it is set once when the class is
		// initialized.
		client.setTimeout(15000); // 设置连接超时
	}
	
	/**
	 * 构造器
	 * @param entityBase
	 */
	public AsyncHttpRequester2(EntityBase<String> entityBase) {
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
		// A code found in StatusCodes.MESSAGES takes its mapped text and the passed statusMsg is
		// dropped; an unknown code keeps statusMsg, giving a line such as "[StatusCode = 123,
		// StatusMsg = text]", logged through Logger.error whatever the code is.
		if (StatusCodes.MESSAGES.containsKey(statusCode)) {
			status.append("StatusMsg = " + StatusCodes.MESSAGES.get(statusCode));
		} else {
			status.append("StatusMsg = " + statusMsg);
		}
		status.append("]");
		
		Logger.error(TAG, status.toString());
	}
	
	/**
	 * 当前不做任何处理
	 */
	public void reset() {
	}
	
	/**
	 * Post请求，结果以原始文本返回
	 * @param request 业务协议参数
	 */
	public void postText(final ApiRequest request) {
		// 请求URL
		String url = request.url.trim();
		
		// 请求参数
		EncodeRequestParams params = request.getParams();
		
		// 初始化请求参数
		params.initParams();
		
		// Logged after initParams, so the log shows the params object in the state it is sent.
		Logger.info(TAG, "请求url地址：" + url);
		Logger.info(TAG, "请求报文参数：" + params.toString());
		
		// Post 请求
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				
				// The Throwable is wrapped in a new Exception because request.onError takes an
				// Exception; the failure reaches the caller only through that callback.
				Logger.info(TAG, "执行出异常了");
				
				/* 把异常交给请求对象处理 */
				request.onError(new Exception(error));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				
				// The library calls onFinish once the request has ended, whether it succeeded or
				// failed, so request.onFinish is forwarded here for both outcomes.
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
				
				// The body is passed on unparsed, with StatusCodes.HTTP_OK and a fixed message,
				// whatever status code the server returned; logStatus runs only after the caller's
				// callback.
				request.onSuccess(StatusCodes.HTTP_OK, "请求成功！", content);
				
				logStatus(StatusCodes.HTTP_OK, "请求成功！");
			}
		});
	}

	/**
	 * Post请求，结果解析为数据对象
	 * @param request 业务协议参数
	 */
	public void postJson(final ApiRequest request) {
		// 请求URL
		String url = request.url.trim();
		
		// 请求参数
		EncodeRequestParams params = request.getParams();
		
		// 初始化请求参数
		params.initParams();
		
		Logger.info(TAG, "POST请求url地址：" + url);
		Logger.info(TAG, "POST请求报文参数：" + params.toString());

		// Post 请求
		client.post(url, params, new AsyncHttpResponseHandler() {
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
			 * 转交给 onSuccess(String) 处理
			 */
			@Override
			public void onSuccess(int statusCode, String content) {
				// Forwards to onSuccess(String) on this same handler, where parsing and the
				// callback happen; the debug line is written afterwards.
				this.onSuccess(content);
				
				Logger.debug(TAG, "### HTTP Response: statusCode - " + statusCode + ", content - " + content);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {

				Logger.debug(TAG, "### HTTP Response: statusCode - " + statusCode + ", content - " + content);
				
				// Parses here without calling super. getData() serves only as a type template: its
				// runtime class is the fastjson target. If getData() returns null or the body does
				// not fit that class, the exception is caught and becomes request.onError.
				try {
					Object result = JSON.parseObject(content, request.getData().getClass());
					Logger.info(TAG, "POST封装之后数据：" + result);

					// Success is reported with code 0 and an empty message; any status fields
					// inside the body survive only inside the parsed object.
					request.onSuccess(0, "", result);
				} catch (Exception e) {
					Logger.error(TAG, "解析封装数据异常：" + new Exception(e));
					request.onError(new Exception(e));
				}
			}

			/**
			 * 成功时回调
			 */
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				Logger.debug(TAG, "### HTTP Response: content - " + content);

				Logger.info(TAG, "POST返回结果数据：" + content);
				
				// Same parse and callback as the three-argument overload, so a null getData() or a
				// malformed body also ends in request.onError.
				try {
					Object result = JSON.parseObject(content, request.getData().getClass());
					Logger.info(TAG, "POST封装之后数据：" + result);

					request.onSuccess(0, "", result);
				} catch (Exception e) {
					Logger.error(TAG, "解析封装数据异常：" + new Exception(e));
					request.onError(new Exception(e));
				}
			}
		});
	}
	
	/**
	 * <b>Post异步请求网络</b>，请求类型为 1
	 * @param request 业务协议参数
	 */
	public void postType1(ApiRequest request) {
		// The type is written onto the caller's request object before delegating, so it stays set
		// on that object after the call returns.
		request.type = 1;
		postJson(request);
	}

	/**
	 * <b>Post异步请求网络</b>，请求类型为 6
	 * @param request 业务协议参数
	 */
	public void postType6(ApiRequest request) {
		// Same as postType1 with type 6; AsyncHttpInterface has no method for it, so it is reached
		// only by calling this class directly.
		request.type = 6;
		postJson(request);
	}

	/**
	 * <b>Post异步请求网络</b>，请求类型为 2
	 * @param request 业务协议参数
	 */
	public void postType2(ApiRequest request) {
		request.type = 2;
		postJson(request);
	}
	
	/**
	 * <b>Post异步请求网络</b>，请求类型为 5
	 * @param request 业务协议参数
	 */
	public void postType5(ApiRequest request) {
		// Type 5 likewise has no wrapper in AsyncHttpInterface.
		request.type = 5;
		postJson(request);
	}
	
	
	/**
	 * <b>Post异步请求网络</b>，请求类型为 4
	 * @param request 业务协议参数
	 */
	public void postType4(ApiRequest request) {
		request.type = 4;
		postJson(request);
	}
	
	/**
	 * <b>Post异步请求网络</b>，请求类型为 3
	 * @param request 业务协议参数
	 */
	public void postType3(ApiRequest request) {
		request.type = 3;
		postJson(request);
	}
	
	/**
	 * <b>Get异步请求网络</b>，参数拼接在url之后
	 * @param request 业务协议参数
	 */
	public void getParams(ApiRequest request) {
		// 请求URL
		String url = request.url.trim();
		
		// 请求参数
		EncodeRequestParams params = request.getParams();

		// 初始化请求参数
		params.initParams();

		/* 拼接请求参数 */
		String urls = url + params.toString().trim();
		// The GET url is the trimmed url followed directly by the trimmed params string, with no
		// separator added, so the params' toString must supply it: url "a/b" with params "?x=1"
		// gives "a/b?x=1".
		Logger.info(TAG, "请求url：" + urls);
		Logger.info(TAG, "请求报文参数1：" + params.toString());
		// JSONObject.toJSON serializes the params object's properties for a second view in the
		// log.
		Logger.info(TAG, "请求报文参数2：" + JSONObject.toJSON(params).toString());
		
		// Get 请求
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
			 * 转交给 onSuccess(String) 处理
			 */
			@Override
			public void onSuccess(int statusCode, String content) {
				// Forwards to onSuccess(String), where the body is parsed into the class of
				// request.getData().
				this.onSuccess(content);
				
				Logger.debug(TAG, "### HTTP Response: statusCode - " + statusCode + ", content - " + content);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				
				Logger.debug(TAG, "### HTTP Response: statusCode - " + statusCode + ", content - " + content);

				Logger.debug(TAG, "------------ 文件上传数据 --------------");
				
				// Mirrors postJson's three-argument handler: parse into the class of getData(),
				// report code 0, and route any exception to onError.
				try {
					Object result = JSON.parseObject(content, request.getData().getClass());
					Logger.info(TAG, "POST封装之后数据：" + result);

					request.onSuccess(0, "", result);
				} catch (Exception e) {
					Logger.error(TAG, "解析封装数据异常：" + new Exception(e));
					request.onError(new Exception(e));
				}
			}

			/**
			 * 成功时回调
			 */
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				Logger.info(TAG, "### HTTP Response: content - " + content);

				Logger.info(TAG, "返回结果数据：" + content);
				
				// A null getData() or a body that does not fit its class throws inside the try and
				// is turned into request.onError.
				try {
					/* 解析报文数据 */
					Object result = JSON.parseObject(content, request.getData().getClass());
					Logger.info(TAG, "POST封装之后数据：" + result);

					request.onSuccess(0, "", result);
				} catch (Exception e) {
					Logger.error(TAG, "解析封装数据异常：" + new Exception(e));
					request.onError(new Exception(e));
				}
			}
		});
	}
	
	/**
	 * <b>Get异步请求网络</b>，请求类型为 1
	 * @param request 业务协议参数
	 */
	public void getType1(ApiRequest request) {
		// Writes the type onto the request itself before building the GET url, as the post
		// variants do.
		request.type = 1;
		getParams(request);
	}

	
	/**
	 * <b>Get异步请求网络</b>，请求类型为 6
	 * @param request 业务协议参数
	 */
	public void getType6(ApiRequest request) {
		// Type 6 has no wrapper in AsyncHttpInterface, so it is reached only by calling this class
		// directly.
		request.type = 6;
		getParams(request);
	}

	
	
	/**
	 * <b>Get异步请求网络</b>，请求类型为 2
	 * @param request 业务协议参数
	 */
	public void getType2(ApiRequest request) {
		request.type = 2;
		getParams(request);
	}
	
	
	/**
	 * <b>Get异步请求网络</b>，请求类型为 5
	 * @param request 业务协议参数
	 */
	public void getType5(ApiRequest request) {
		// Type 5 likewise has no wrapper in AsyncHttpInterface.
		request.type = 5;
		getParams(request);
	}
	
	
	/**
	 * <b>Get异步请求网络</b>，请求类型为 4
	 * @param request 业务协议参数
	 */
	public void getType4(ApiRequest request) {
		request.type = 4;
		getParams(request);
	}
	

	
	/**
	 * <b>Get异步请求网络</b>，请求类型为 3
	 * @param request 业务协议参数
	 */
	public void getType3(ApiRequest request) {
		request.type = 3;
		getParams(request);
	}
	

	
}
