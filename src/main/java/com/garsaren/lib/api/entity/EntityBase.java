/*
 * Abstract envelope for every response: a code, a message and a typed result. Validity and the
 * debug text printed by ResponseParser are derived from these three getters.
 */
package com.garsaren.lib.api.entity;

import com.garsaren.lib.http.status.StatusCodes;

import java.io.Serializable;

/**
 * 实体类的抽象
 */
public abstract class EntityBase<T> implements Serializable {

	private static final long serialVersionUID = -3487424361834902459L;

	public EntityBase(){}

	public abstract int getRespCode();

	public abstract String getRespMsg();

	public abstract T getResult();


	/**
	 * 获取是否有效
	 */
	public boolean isAvailable() {

		// Valid when the code equals either StatusCodes.SUCCESS or StatusCodes.HTTP_OK; any other
		// code is invalid.
		if (getRespCode() != StatusCodes.SUCCESS && getRespCode() != StatusCodes.HTTP_OK)
			return false;
		else
			return true;
	}

	@Override
	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("{");
		strBuffer.append("respCode:" + getRespCode());
		strBuffer.append(", getRespMsg:" + getRespMsg());
		strBuffer.append(", result:" + getResult());
		strBuffer.append("}");

		return strBuffer.toString();
	}
}
