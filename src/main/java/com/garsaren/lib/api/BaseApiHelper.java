/*
 * Wraps the HTTP request classes so that callers get a typed success or error callback instead of
 * a raw ResultHolder. Each callback variant of createRequest and createTask builds a RequestSender
 * or RequestDispatcher around an IBase adapter, while the listener variants pass an IBase straight
 * through. A null result value becomes NETWORK_ERROR when the network is down and ERROR otherwise.
 * createRequest also sends an entity that fails isAvailable to onError with its own code and
 * message. createTask forwards any non-null value to onSuccess.
 */
package com.garsaren.lib.api;

import com.garsaren.lib.AppContext;
import com.garsaren.lib.api.entity.EntityBase;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.http.RequestDispatcher;
import com.garsaren.lib.http.RequestSender;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.http.status.StatusCodes;
import com.garsaren.lib.util.Logger;
import com.garsaren.lib.util.NetworkUtils;

/**
 * 接口调用的最顶层封装
 *
 */
public class BaseApiHelper<T extends EntityBase> {

	private static final String TAG = "BaseApiHelper";

	/**
	 * Error:   回调处理异常，errorCode = -1
	 * Conn:    网络可用但无数据，errorCode = -3
	 * Network: 网络不可用，errorCode = -4
	 */

	public interface ApiCallback<T extends EntityBase> {
		void onSuccess(T entity);
		void onError(int errorCode, String errorMsg);
	}

	/**
	 * When resultCode has an entry in StatusCodes.MESSAGES, that text replaces errorMsg in both
	 * the callback and the log line. Otherwise errorMsg, which may be null, passes through
	 * unchanged.
	 */
	private void notifyError(int reqCode,ApiCallback<T> callback, int resultCode, String errorMsg) {
		StringBuilder msgBuffer = new StringBuilder("");
		msgBuffer.append("[StatusCode = " + resultCode + ", ");
		if(StatusCodes.MESSAGES.containsKey(resultCode)) {
			msgBuffer.append("StatusMsg = "+ StatusCodes.MESSAGES.get(resultCode));
			dispatchError(reqCode,callback, resultCode, StatusCodes.MESSAGES.get(resultCode));
		}
		else {
			msgBuffer.append("StatusMsg = "+ errorMsg);
			dispatchError(reqCode,callback, resultCode, errorMsg);
		}
		msgBuffer.append("]");
		Logger.error(TAG, msgBuffer.toString());
	}

	private void notifySuccess(int reqCode,ApiCallback<T> callback, T result) {
		if (callback != null) {
			callback.onSuccess(result);
		}
	}

	private void dispatchError(int reqCode,ApiCallback<T> callback, int resultCode, String errorMsg) {
		if (callback != null) {
			callback.onError(resultCode, errorMsg);
		}
	}


	protected RequestSender createRequest(EntityBase entity, final ApiCallback<T> callback) {
		return new RequestSender(AppContext.getAppContext(), entity, new IBase() {
			@SuppressWarnings("unchecked")
			public void onDateResult(final int reqCode, int statusCode, String errorMsg, ResultHolder holder) {
				// The unchecked cast trusts the sender to store a T. The statusCode and errorMsg
				// arguments are not read; the outcome depends only on the holder's value and the
				// network state.
				T value = (T) holder.getValue();
				if (null != callback) {
					if (null == value) {
						if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
							notifyError(reqCode,callback, StatusCodes.NETWORK_ERROR, null);
						} else {
							notifyError(reqCode,callback, StatusCodes.ERROR, null);
						}
					}  else {
						if (value.isAvailable()) {
							// An exception thrown by the caller's onSuccess is only logged here,
							// so the caller never gets an onError for it.
							try {
								Logger.error(TAG, "[ErrorCode = " + value.getRespCode() + ", ErrorMsg = " + value.getRespMsg() + "]");
								notifySuccess(reqCode,callback, value);
							} catch (Exception e) {
								Logger.exception(TAG, e);
							}
						} else {
							notifyError(reqCode,callback, value.getRespCode(), value.getRespMsg());
						}
					}
				}
			}
		});
	}

	/**
	 * Raw listener variant: the caller's IBase receives the dispatcher's results with no null
	 * check or status translation.
	 */
	protected RequestSender createRequest(EntityBase entity, IBase listener) {
		return new RequestSender(AppContext.getAppContext(), entity, listener);
	}

	protected RequestDispatcher createTask(EntityBase entity, final ApiCallback<T> callback) {
		return new RequestDispatcher(AppContext.getAppContext(), entity, new IBase() {
			@SuppressWarnings("unchecked")
			public void onDateResult(final int reqCode, int statusCode, String errorMsg, ResultHolder holder) {
				T value = (T) holder.getValue();
				if (null != callback) {
					if (null == value) {
						if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
							notifyError(reqCode,callback, StatusCodes.NETWORK_ERROR, null);
						} else {
							notifyError(reqCode,callback, StatusCodes.ERROR, null);
						}
					} else {
						// Unlike createRequest, isAvailable is not checked here. An exception from
						// onSuccess is reported as FAILURE with the exception text, so the same
						// callback can get onSuccess and then onError.
						try {
							notifySuccess(reqCode,callback, value);
						} catch (Exception e) {
							Logger.exception(TAG, e);
							notifyError(reqCode,callback, StatusCodes.FAILURE, e.toString());
						}
					}
				}
			}
		});
	}

	/**
	 * Same as the RequestSender overload, but builds a RequestDispatcher.
	 */
	protected RequestDispatcher createTask(EntityBase entity, IBase listener) {
		return new RequestDispatcher(AppContext.getAppContext(), entity, listener);
	}
}
