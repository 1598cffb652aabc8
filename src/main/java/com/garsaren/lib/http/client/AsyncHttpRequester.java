/*
 * Sends HTTP POST and GET calls through one shared loopj AsyncHttpClient and turns each reply into
 * calls on an ApiRequest. Raw posts hand back the body text with code 200. Entity posts and gets
 * first parse the body into the class of the EntityBase given at construction, then decode its
 * result string by the request's type code as a list, object, map or plain text. Transport
 * failures and parse failures both go to request.onError, and onFinish is forwarded after either.
 * The postX and getX helpers only set the type code before delegating to postEntity or getEntity.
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
import com.garsaren.lib.util.JsonUtils;
import com.garsaren.lib.util.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 异步请求客户端
 */
public class AsyncHttpRequester {

	private static final String TAG = "AsyncHttp";

	/**
	 * Only its runtime class is used, as the target class when each reply envelope is parsed.
	 */
	private EntityBase<String> entity;
	/**
	 * Static, so every instance and every request share one client and its timeout.
	 */
	private static AsyncHttpClient client = null;

	static {
		// This initializer runs once per class load, so the null check always passes here.
		if (client == null)
			client = new AsyncHttpClient();
		// 设置超时15s
		client.setTimeout(15000);
	}

	/**
	 * Wrapped with synchronizedSet because add and remove can come from different threads.
	 */
	private static final Set<AsyncHttpResponseHandler> sending = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	/**
	 * Once a request's thread has ended, loopj 1.4.4 reaches its response handler only through a
	 * weak reference, so a garbage collection before the main thread takes the reply would drop
	 * it. This handler is therefore held in sending from its creation until its onFinish.
	 */
	private static class HeldResponseHandler extends AsyncHttpResponseHandler {

		HeldResponseHandler() {
			// Registering in the constructor covers the time before the client first sees the
			// handler.
			sending.add(this);
		}

		@Override
		public void onFinish() {
			// The anonymous subclasses below override onFinish and call super first, which keeps
			// this removal; an override that skipped super would leave its handler in the set.
			super.onFinish();
			sending.remove(this);
		}
	}

	public AsyncHttpRequester(EntityBase<String> entityBase) {
		this.entity = entityBase;
	}

	/**
	 * Prefers the fixed text from StatusCodes.MESSAGES: code 2000 logs 操作成功 whatever statusMsg
	 * says, while 200, which has no entry, logs the given text. It logs at error level even for
	 * successes.
	 */
	private void logStatus(int statusCode, String statusMsg) {
		StringBuilder sb = new StringBuilder("");
		sb.append("[StatusCode = " + statusCode + ", ");
		if (StatusCodes.MESSAGES.containsKey(statusCode)) {
			sb.append("StatusMsg = " + StatusCodes.MESSAGES.get(statusCode));
		} else {
			sb.append("StatusMsg = " + statusMsg);
		}
		Logger.error(TAG, sb.append("]").toString());
	}

	public void postRaw(final ApiRequest request) {

		String url = request.url.trim();
		final EncodeRequestParams rp = request.getParams();
		// initParams runs before the params are logged and posted, so both use the params after
		// it.
		rp.initParams();

		Logger.info(TAG, "请求报文参数：" + rp.toString());
		Logger.info(TAG, "请求url地址：" + url);

		client.post(url, rp, new HeldResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {

				super.onFailure(error, content);
				Logger.info(TAG, "执行出异常了");

				// The Throwable is wrapped because onError takes an Exception; content goes only
				// to super.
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

			@Override
			public void onSuccess(String content) {

				super.onSuccess(content);
				Logger.info(TAG, "返回结果数据：" + content);
				// Three values in the order code, message, data, which RequestSender's handler
				// reads by index.
				request.onSuccess(StatusCodes.HTTP_OK, "请求成功！", content);
				logStatus(StatusCodes.HTTP_OK, "请求成功！");
			}
		});
	}

	public void postEntity(final ApiRequest request) {

		String url = request.url.trim();
		final EncodeRequestParams rp = request.getParams();
		rp.initParams();

		Logger.info(TAG, "POST请求报文参数：" + rp.toString());
		Logger.info(TAG, "POST请求url地址：" + url);

		client.post(url, rp, new HeldResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {

				super.onFailure(error, content);
				Logger.info(TAG, "执行出异常了");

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

			@Override
			public void onSuccess(String content) {

				super.onSuccess(content);
				Logger.info(TAG, "POST返回结果数据：" + content);


				try {

					@SuppressWarnings("unchecked")
					EntityBase<String> entityBase = JSON.parseObject(content,
						(Class<EntityBase<String>>)entity.getClass());

					Logger.info(TAG, "POST封装之后数据：" + entityBase);

					// When isAvailable is false, the request gets onSuccess with the envelope's
					// code and message and no data, and no type decoding runs; decoding happens
					// only when isAvailable is true.
					if (!entityBase.isAvailable()) {
						request.onSuccess(entityBase.getRespCode(), entityBase.getRespMsg(), null);
						logStatus(entityBase.getRespCode(), entityBase.getRespMsg());

					} else {
						Logger.error(TAG, "[ErrorCode = " + entityBase.getRespCode()
							+ ", ErrorMsg = " + entityBase.getRespMsg() + "]");

						// Dispatches on the type code set by the caller or by postList and its
						// siblings; an unknown code such as 0 falls to the last branch.
						if (request.type == 1) {

							Logger.info(TAG, "===============  List<T>  ==============");

							// request.getData() must be non-null here and for types 2 and 6,
							// because its class is the target type; a null sample throws, and the
							// catch turns that into onError.
							List<?> obj = JSON.parseArray(entityBase.getResult(), request.getData()
								.getClass());

							Logger.info(TAG, "解析后封装列表数据1：" + (obj == null ? null : obj.toString()));

							request.onSuccess(entityBase.getRespCode(), entityBase.getRespMsg(), obj);
						} else if (request.type == 2) {

							Logger.info(TAG, "===============  Object  ==============");

							Object o = JSONObject.parseObject(entityBase.getResult(), request
								.getData().getClass());

							Logger.info(TAG, "解析后封装对象数据：" + (o == null ? "null" : o.toString()));
							request.onSuccess(entityBase.getRespCode(), entityBase.getRespMsg(), o);

						} else if (request.type == 3) {

							Logger.info(TAG, "===============  Boolean  ==============");
							Logger.info(TAG, "解析后数据：" + entityBase.getResult());
							// The result is passed on as its raw string, the same as type 4.
							request.onSuccess(entityBase.getRespCode(), entityBase.getRespMsg(),
								entityBase.getResult());
						} else if (request.type == 4) {

							Logger.info(TAG, "===============  String  ==============");
							Logger.info(TAG, "解析后数据：" + entityBase.getResult());

							request.onSuccess(entityBase.getRespCode(), entityBase.getRespMsg(),
								entityBase.getResult());
						} else if (request.type == 5) {

							Logger.info(TAG, "===============  Map  ==============");

							// Map decoding uses no sample class.
							Map<?, ?> map = JsonUtils.parseMap(entityBase.getResult());

							Logger.info(TAG, "解析后封装对象数据：" + (map == null ? "null" : map.toString()));
							request.onSuccess(entityBase.getRespCode(), entityBase.getRespMsg(), map);

						} else if (request.type == 6) {

							Logger.info(TAG, "===============  ArrayList  ==============");

							List<?> list = JsonUtils.parseList(entityBase.getResult(),
								request.getData().getClass());

							Logger.info(TAG, "解析后封装对象数据：" + (list == null ? "null" : list
								.toString()));
							request.onSuccess(entityBase.getRespCode(), entityBase.getRespMsg(), list);
						} else {
							Logger.info(TAG, "===============  No Data Type  ==============");
							request.onSuccess(entityBase.getRespCode(), entityBase.getRespMsg(), null);
						}
					}
				} catch (Exception e) {
					// Any exception from parsing, from decoding, or from the request's own
					// onSuccess lands here and is reported through onError.
					Logger.error(TAG, "解析封装数据异常：" + new Exception(e));
					request.onError(new Exception(e));
				}

			}
		});
	}

	public void postList(ApiRequest request) {

		// Overwrites whatever type the request already carried; the sibling helpers do the same.
		request.type = 1;
		postEntity(request);
	}

	public void postArrayList(ApiRequest request) {

		request.type = 6;
		postEntity(request);
	}

	public void postObject(ApiRequest request) {

		request.type = 2;
		postEntity(request);
	}

	public void postMap(ApiRequest request) {

		request.type = 5;
		postEntity(request);
	}

	public void postString(ApiRequest request) {

		request.type = 4;
		postEntity(request);
	}

	public void postBoolean(ApiRequest request) {

		request.type = 3;
		postEntity(request);
	}

	public void getEntity(final ApiRequest request) {

		String url = request.url.trim();

		final EncodeRequestParams rp = request.getParams();
		rp.initParams();

		// The params' text is appended with no separator added here; for url /api/list and text
		// ?page=1, the GET goes to /api/list?page=1.
		String urlGet = url + rp.toString().trim();

		Logger.info(TAG, "请求报文参数：" + rp.toString());
		Logger.info(TAG, "请求url：" + urlGet);

		// A GET carries no body, so all parameters travel in urlGet.
		client.get(urlGet, new HeldResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {

				super.onFailure(error, content);
				Logger.info(TAG, "执行出异常了");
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

			@Override
			public void onSuccess(String content) {

				super.onSuccess(content);
				Logger.info(TAG, "返回结果数据：" + content);

				try {

					@SuppressWarnings("unchecked")
					EntityBase<String> entityBase = JSON.parseObject(content,
						(Class<EntityBase<String>>)entity.getClass());

					Logger.info(TAG, "封装之后数据：" + entityBase.toString());

					// Same envelope handling as postEntity: data is decoded only when isAvailable
					// is true.
					if (!entityBase.isAvailable()) {
						request.onSuccess(entityBase.getRespCode(), entityBase.getRespMsg(), null);
						logStatus(entityBase.getRespCode(), entityBase.getRespMsg());

					} else {
						Logger.error(TAG, "[ErrorCode = " + entityBase.getRespCode()
							+ ", ErrorMsg = " + entityBase.getRespMsg() + "]");

						// Any type outside 1 to 6, including 0, succeeds with a null result.
						if (request.type == 1) {

							List<?> obj = JSON.parseArray(entityBase.getResult(), request.getData()
								.getClass());

							Logger.info(TAG, "解析后封装列表数据2：" + (obj == null ? null : obj.toString()));

							request.onSuccess(entityBase.getRespCode(), entityBase.getRespMsg(), obj);
						} else if (request.type == 2) {

							Object o = JSONObject.parseObject(entityBase.getResult(), request
								.getData().getClass());

							Logger.info(TAG, "解析后封装对象数据：" + (o == null ? "null" : o.toString()));
							request.onSuccess(entityBase.getRespCode(), entityBase.getRespMsg(), o);

						} else if (request.type == 3) {

							Logger.info(TAG, "解析后数据：" + entityBase.getResult());
							request.onSuccess(entityBase.getRespCode(), entityBase.getRespMsg(),
								entityBase.getResult());
						} else if (request.type == 4) {

							Logger.info(TAG, "解析后数据：" + entityBase.getResult());
							request.onSuccess(entityBase.getRespCode(), entityBase.getRespMsg(),
								entityBase.getResult());
						} else if (request.type == 5) {

							Map<?, ?> map = JsonUtils.parseMap(entityBase.getResult());

							Logger.info(TAG, "解析后封装对象数据：" + (map == null ? "null" : map.toString()));
							request.onSuccess(entityBase.getRespCode(), entityBase.getRespMsg(), map);
						} else if (request.type == 6) {

							List<?> list = JsonUtils.parseList(entityBase.getResult(),
								request.getData().getClass());
							Logger.info(TAG, "解析后封装对象数据：" + (list == null ? "null" : list.toString()));
							request.onSuccess(entityBase.getRespCode(), entityBase.getRespMsg(), list);
						} else {
							request.onSuccess(entityBase.getRespCode(), entityBase.getRespMsg(), null);
						}
					}
				} catch (Exception e) {
					Logger.error(TAG, "解析封装数据异常：" + new Exception(e));
					request.onError(new Exception(e));
				}

			}
		});
	}

	/**
	 * These helpers mirror the post ones and overwrite type before delegating to getEntity.
	 */
	public void getList(ApiRequest request) {

		request.type = 1;
		getEntity(request);
	}

	public void getArrayList(ApiRequest request) {

		request.type = 6;
		getEntity(request);
	}

	public void getObject(ApiRequest request) {

		request.type = 2;
		getEntity(request);
	}

	public void getMap(ApiRequest request) {

		request.type = 5;
		getEntity(request);
	}

	public void getString(ApiRequest request) {

		request.type = 4;
		getEntity(request);
	}

	public void getBoolean(ApiRequest request) {

		request.type = 3;
		getEntity(request);
	}

}
