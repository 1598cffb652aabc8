package com.garsaren.lib.http;

import com.garsaren.lib.api.entity.EntityBase;

public class ResponseInfo extends EntityBase<String> {
	private static final long serialVersionUID = -8933047034255775355L;

	/**
	 * Fixed values: code 0, with null message and result.
	 */
	@Override
	public int getRespCode() {
		return 0;
	}

	@Override
	public String getRespMsg() {
		return null;
	}

	@Override
	public String getResult() {
		return null;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
