/*
 * Numeric result entity whose getters return the fixed values 0, null and null.
 */
package com.garsaren.lib.api.entity;

public class NumberResult extends EntityBase<Number> {

	private static final long serialVersionUID = -3902552998875594313L;

	@Override
	public int getRespCode() {
		return 0;
	}

	@Override
	public String getRespMsg() {
		return null;
	}
	@Override
	public Number getResult() {
		return null;
	}
}
