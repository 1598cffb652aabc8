/*
 * Turns a JSON response string into an EntityBase of the configured entity's runtime class and
 * reports the outcome. withListener and withCallback store the template entity plus a receiver and
 * return this for chaining. parseResponse then reports to the IBase listener, and parseEntity
 * reports to the ResultCallback. Both methods catch every exception and return null instead.
 */
package com.garsaren.lib.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garsaren.lib.api.entity.EntityBase;
import com.garsaren.lib.base.IBase;
import com.garsaren.lib.constants.AppConstants;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.JsonUtils;
import com.garsaren.lib.util.Logger;

public class ResponseParser<T extends EntityBase> {

	private final String TAG = "test_api";

	/**
	 * Only the runtime class of this template is read. Both with* methods overwrite it, so the
	 * last call wins; if neither ran, parseResponse fails inside its try block and returns null.
	 */
	private EntityBase entity;

	private ResultCallback<T> callback;

	private IBase listener;

	public interface ResultCallback<T extends EntityBase> {

		void onSuccess(T entity);

		void onError(int errCode, String errMsg);
	}

	public ResponseParser() {
	}

	public ResponseParser withCallback(EntityBase entity, ResultCallback<T> callback) {
		this.entity = entity;
		this.callback = callback;
		return this;
	}

	public ResponseParser withListener(EntityBase entity, IBase listener) {
		this.entity = entity;
		this.listener = listener;
		return this;
	}

	/**
	 * If the parsed envelope fails isAvailable, the listener gets a null holder and the method
	 * returns null. Otherwise listType decides how getResult() is converted, with parseFormat's
	 * runtime class as the target type. For example, PARSE_LIST (1) with a result string of two
	 * JSON objects returns a List of two parseFormat-class objects, which is also passed to the
	 * listener.
	 */
	public Object parseResponse(int reqCode, int listType, String content, Object parseFormat) {
		Object object = null;
		try {
			EntityBase entityBase = JSON.parseObject(content, entity.getClass());
			Logger.debug(TAG, "封装之后数据：" + entityBase.toString());
			if (!entityBase.isAvailable()) {
				if (null != listener) {
					listener.onDateResult(reqCode, entityBase.getRespCode(), entityBase.getRespMsg(), null);
				}
			} else {
				Logger.error(TAG, "[ErrorCode = " + entityBase.getRespCode() + ", ErrorMsg = " + entityBase.getRespMsg() + "]");

				ResultHolder holder = new ResultHolder();
				// A listType that matches no branch below leaves object null and never calls the
				// listener.
				if (listType == AppConstants.PARSE_LIST) {
					// The cast requires getResult() to be a String; any other type throws, and the
					// method returns null.
					object = JSONArray.parseArray((String) entityBase.getResult(), parseFormat.getClass());
					if (null != listener) {
						holder.setValue(object);
						listener.onDateResult(reqCode, entityBase.getRespCode(), entityBase.getRespMsg(), holder);
					}
					Logger.debug(TAG, "解析后封装列表数据：" + object.toString());
				} else if (listType == AppConstants.PARSE_OBJECT) {
					object = JSONObject.parseObject((String) entityBase.getResult(), parseFormat.getClass());
					if (null != listener) {
						holder.setValue(object);
						listener.onDateResult(reqCode, entityBase.getRespCode(), entityBase.getRespMsg(), holder);
					}
					Logger.debug(TAG, "解析后封装对象数据：" + (null != object ? object.toString() : "null"));
				} else if (listType == AppConstants.PARSE_RAW) {
					object = entityBase.getResult();
					if (null != listener) {
						holder.setValue(object);
						listener.onDateResult(reqCode, entityBase.getRespCode(), entityBase.getRespMsg(), holder);
					}
					Logger.debug(TAG, "解析后数据：" + (String) object);
				} else if (listType == 4) {
					object = entityBase.getResult();
					if (null != listener) {
						holder.setValue(object);
						listener.onDateResult(reqCode, entityBase.getRespCode(), entityBase.getRespMsg(), holder);
					}
					Logger.debug(TAG, "解析后数据：" + (String) object);
				} else if (listType == 5) {
					// 回调解析后的内容，返回原始结果
					if (null != listener) {
						holder.setValue(JsonUtils.parseMap((String) entityBase.getResult()));
						listener.onDateResult(reqCode, entityBase.getRespCode(), entityBase.getRespMsg(), holder);
					}
					Logger.debug(TAG, "解析后数据：" + (String) entityBase.getResult());
					object = entityBase.getResult();
				}
			}
		} catch (Exception e) {
			// This also runs when an exception comes after the listener was already called, so a
			// listener can see a value while the caller gets null.
			object = null;
		}
		return object;
	}

	/**
	 * The target class comes from the parseEntity argument, not from the stored entity. Only the
	 * callback set by withCallback is notified.
	 */
	public Object parseEntity(String content, T parseEntity) {
		EntityBase entityBase = null;
		try {
			entityBase = (EntityBase)JSON.parseObject(content, parseEntity.getClass());
			if (null != callback) {
				if (entityBase.isAvailable()) {
					callback.onSuccess((T)entityBase);
				} else {
					callback.onError(entityBase.getRespCode(), entityBase.getRespMsg());
				}
			}
		} catch (Exception e) {
			entityBase = null;
		}
		return entityBase;
	}

}
