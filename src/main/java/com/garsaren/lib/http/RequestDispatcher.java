/*
 * Sends HTTP requests through AsyncHttpInterface and delivers each outcome to one IBase listener
 * as onDateResult(what, code, message, holder). Every public send method first checks that
 * AppContext is initialized. It then builds a RequestTask carrying the caller's requestCode, URL
 * and params, plus data and type where given, and hands it to postJson, postText or getParams. The
 * task's callbacks turn errors and successes into Messages on a Handler, whose handleMessage
 * unpacks them on the thread that called send. The ignoreResults flag is shared by all tasks of
 * one dispatcher, so the most recent send decides whether successes are dropped.
 */
package com.garsaren.lib.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garsaren.lib.AppContext;
import com.garsaren.lib.api.entity.EntityBase;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.http.client.AsyncHttpInterface;
import com.garsaren.lib.http.request.ApiRequest;
import com.garsaren.lib.util.Logger;

public class RequestDispatcher {

	/**
	 * Receives every outcome, including the -100 not-initialized signal; it is called without a
	 * null check, so it must not be null.
	 */
	private IBase listener;
	private Context context;

	/**
	 * Passed to AsyncHttpInterface.getInstance on every send.
	 */
	private EntityBase entity;
	/**
	 * Log tag used only when an error message is logged.
	 */
	private String tag="request";

	/**
	 * Shared by all tasks of this dispatcher. It is read when a result arrives, not when the
	 * request was sent. Any later send resets it to false, so the success of an earlier
	 * sendIgnoringResult is then delivered.
	 */
	private boolean ignoreResults=false;

	public RequestDispatcher(Context context, EntityBase entity, IBase listener) {
		this.context = context;
		this.entity = entity;

		this.listener = listener;
	}

	/**
	 * One task per send; it carries the request to AsyncHttpInterface and routes its onError and
	 * onSuccess callbacks into the Handler made for it.
	 */
	private class RequestTask extends ApiRequest {
		private Handler handler;
		private int requestCode = -1;// 请求编码，回调时原样返回

		public RequestTask(int requestCode) {
			this.requestCode = requestCode;
			// Handler() binds to the Looper of the constructing thread, which is the thread
			// calling send, so that thread needs a Looper and receives the listener callbacks.
			this.handler = createHandler();
		}

		@Override
		public void onStart() {
			Logger.log("", "开始执行接口");
		}

		@Override
		public void onError(Exception ex) {
			// 出现未知错误
			Message message = handler.obtainMessage();
			message.obj = ex.getMessage();
			// Errors are marked by what = -1, with the request code moved to arg1 so the listener
			// can still tell which request failed.
			message.what = -1;
			message.arg1 = requestCode;
			handler.sendMessage(message);

		}

		@Override
		public void onSuccess(Object... results) {
			// 网络数据返回成功
			Message msg = handler.obtainMessage();
			// results is the whole varargs array; handleMessage reads its first three entries.
			msg.obj = results;
			// Success uses the request code itself as what, so a request code of -1 would be taken
			// for an error in handleMessage.
			msg.what = requestCode;
			handler.sendMessage(msg);
		}

		@Override
		public void onFinish() {
		}

	}

	/**
	 * 创建Handler
	 */
	private Handler createHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				int what = msg.what;
				// 1.出现未知错误
				if (what == -1) {
					// For errors the listener gets -1 first and the request code second, in the
					// slot that carries the server code on success.
					listener.onDateResult(what, msg.arg1, msg.obj.toString(), null);
					Logger.e(tag, msg.obj.toString());
				}else if(ignoreResults){
					return;
				} else {
					// 2.有正常的结果
					Object[] objs = (Object[]) msg.obj;
					// Index 0 must hold a value whose text is an int, or parseInt throws
					// NumberFormatException inside handleMessage; index 1 is the message.
					int errorCode = Integer.parseInt(String.valueOf(objs[0]));
					String errorMsg = String.valueOf(objs[1]);
					// 放第三位
					ResultHolder holder = new ResultHolder();
					// Index 2 is the payload; wrapping it lets the listener read it with getValue
					// as any type, unchecked.
					holder.setValue(objs[2]);
					listener.onDateResult(what, errorCode, errorMsg, holder);
				}
			}
		};
	}

	private boolean checkAppContext() {
		boolean flag = true;
		if (!AppContext.isInitialized()) {
			// When AppContext is not initialized, the listener gets -100 for both codes and an
			// empty message, and the calling send method returns without sending anything.
			listener.onDateResult(-100, -100,"", null);
			flag = false;
		}
		return flag;
	}

	/**
	 * 发送请求
	 * 
	 * @param requestCode
	 *            请求编码，回调 onDateResult 时原样返回
	 */
	public void sendWithMethod(int requestCode, String url, int type, EncodeRequestParams requestParams, Object cls) {
		if (checkAppContext()) {
			this.ignoreResults=false;
			RequestTask task = new RequestTask(requestCode);
			task.url = url;
			task.type = type;
			task.setParams(requestParams);
			task.setData(cls);
			// Uses the caller's type and data; the fixed-type variants below differ only in the
			// type they set, whether data is passed, and whether postJson or getParams is called.
			AsyncHttpInterface.getInstance(entity).postJson(context, task);
		}
	}

	public void send(int requestCode, String url, EncodeRequestParams requestParams) {
		if (checkAppContext()) {
			this.ignoreResults=false;
			RequestTask task = new RequestTask(requestCode);
			task.url = url;
			task.setParams(requestParams);
			// The only variant that uses postText; it sets neither type nor data on the task.
			AsyncHttpInterface.getInstance(entity).postText(context, task);
		}
	}

	public void sendWithCallback(int requestCode, String url, EncodeRequestParams requestParams, Object cls) {
		if (checkAppContext()) {
			this.ignoreResults=false;
			RequestTask task = new RequestTask(requestCode);
			task.url = url;
			// Same as sendWithMethod with the type fixed to 1.
			task.type = 1;
			task.setParams(requestParams);
			task.setData(cls);
			AsyncHttpInterface.getInstance(entity).postJson(context, task);
		}
	}

	public void sendWithMethodCached(int requestCode, String url, int type, EncodeRequestParams requestParams,
			Object cls) {
		if (checkAppContext()) {
			this.ignoreResults=false;
			RequestTask task = new RequestTask(requestCode);
			task.url = url;
			task.type = type;
			task.setParams(requestParams);
			task.setData(cls);
			// Like sendWithMethod but dispatched through getParams instead of postJson.
			AsyncHttpInterface.getInstance(entity).getParams(context, task);
		}
	}

	public void sendWithMethodType4(int requestCode, String url, EncodeRequestParams requestParams) {
		if (checkAppContext()) {
			this.ignoreResults=false;
			RequestTask task = new RequestTask(requestCode);
			task.url = url;
			task.type = 4;
			task.setParams(requestParams);
			// Data is set explicitly to null in the type 3 and type 4 variants, which take no data
			// argument.
			task.setData(null);
			AsyncHttpInterface.getInstance(entity).postJson(context, task);
		}
	}

	public void sendWithMethodType6(int requestCode, String url, EncodeRequestParams requestParams, Object cls) {
		if (checkAppContext()) {
			this.ignoreResults=false;
			RequestTask task = new RequestTask(requestCode);
			task.url = url;
			task.type = 6;
			task.setParams(requestParams);
			task.setData(cls);
			AsyncHttpInterface.getInstance(entity).postJson(context, task);
		}
	}

	public void sendWithMethodType3(int requestCode, String url, EncodeRequestParams requestParams) {
		if (checkAppContext()) {
			this.ignoreResults=false;
			RequestTask task = new RequestTask(requestCode);
			task.url = url;
			task.type = 3;
			task.setParams(requestParams);
			task.setData(null);
			AsyncHttpInterface.getInstance(entity).postJson(context, task);
		}
	}

	public void sendWithMethodType2(int requestCode, String url, EncodeRequestParams requestParams, Object cls) {
		if (checkAppContext()) {
			this.ignoreResults=false;
			RequestTask task = new RequestTask(requestCode);
			task.url = url;
			task.type = 2;
			task.setParams(requestParams);
			task.setData(cls);
			AsyncHttpInterface.getInstance(entity).postJson(context, task);
		}
	}

	public void sendWithMethodType4Cached(int requestCode, String url, EncodeRequestParams requestParams) {
		if (checkAppContext()) {
			this.ignoreResults=false;
			RequestTask task = new RequestTask(requestCode);
			task.url = url;
			task.type = 4;
			task.setParams(requestParams);
			task.setData(null);
			AsyncHttpInterface.getInstance(entity).getParams(context, task);
		}
	}

	public void sendWithMethodType5(int requestCode, String url, EncodeRequestParams requestParams, Object cls) {
		if (checkAppContext()) {
			this.ignoreResults=false;
			RequestTask task = new RequestTask(requestCode);
			task.url = url;
			task.type = 5;
			task.setParams(requestParams);
			task.setData(cls);
			AsyncHttpInterface.getInstance(entity).postJson(context, task);
		}
	}

	public void sendWithMethodType3Cached(int requestCode, String url, EncodeRequestParams requestParams) {
		if (checkAppContext()) {
			this.ignoreResults=false;
			RequestTask task = new RequestTask(requestCode);
			task.url = url;
			task.type = 3;
			task.setParams(requestParams);
			task.setData(null);
			AsyncHttpInterface.getInstance(entity).getParams(context, task);
		}
	}

	public void sendWithCallbackNoMethod(int requestCode, String url, EncodeRequestParams requestParams,
			Object cls) {
		if (checkAppContext()) {
			this.ignoreResults=false;
			RequestTask task = new RequestTask(requestCode);
			task.url = url;
			task.setParams(requestParams);
			task.setData(cls);
			// Like sendWithCallback but with no type set on the task.
			AsyncHttpInterface.getInstance(entity).postJson(context, task);
		}
	}

	public void sendWithMethodType1Cached(int requestCode, String url, EncodeRequestParams requestParams,
			Object cls) {
		if (checkAppContext()) {
			this.ignoreResults=false;
			RequestTask task = new RequestTask(requestCode);
			task.url = url;
			task.type = 1;
			task.setParams(requestParams);
			task.setData(cls);
			AsyncHttpInterface.getInstance(entity).getParams(context, task);
		}
	}

	public void sendWithMethodType6Cached(int requestCode, String url, EncodeRequestParams requestParams, Object cls) {
		if (checkAppContext()) {
			this.ignoreResults=false;
			RequestTask task = new RequestTask(requestCode);
			task.url = url;
			task.type = 6;
			task.setParams(requestParams);
			task.setData(cls);
			AsyncHttpInterface.getInstance(entity).getParams(context, task);
		}
	}

	public void sendWithMethodType2Cached(int requestCode, String url, EncodeRequestParams requestParams,
			Object cls) {
		if (checkAppContext()) {
			this.ignoreResults=false;
			RequestTask task = new RequestTask(requestCode);
			task.url = url;
			task.type = 2;
			task.setParams(requestParams);
			task.setData(cls);
			AsyncHttpInterface.getInstance(entity).getParams(context, task);
		}
	}

	public void sendWithMethodType5Cached(int requestCode, String url, EncodeRequestParams requestParams,
			Object cls) {
		if (checkAppContext()) {
			this.ignoreResults=false;
			RequestTask task = new RequestTask(requestCode);
			task.url = url;
			task.type = 5;
			task.setParams(requestParams);
			task.setData(cls);
			AsyncHttpInterface.getInstance(entity).getParams(context, task);
		}
	}

	/**
	 * 发送请求，忽略正常返回的结果，只回调错误
	 */
	public void sendIgnoringResult(int requestCode, String url, EncodeRequestParams requestParams, Object obj) {
		if (checkAppContext()) {
			this.ignoreResults=true;
			RequestTask task = new RequestTask(requestCode);
			task.url = url;
			task.setParams(requestParams);
			task.setData(obj);
			// Sets no type and is dispatched through getParams, like the variants ending in
			// Cached.
			AsyncHttpInterface.getInstance(entity).getParams(context, task);
		}
	}

}
