/*
 * Gives the new-version flag key a second name; its value is AppConstants.UPDATE_FLAG.
 */
package com.garsaren.client.common;

public class Constant {

	/** 有新版本(BaseActivity在"setting"中写入) */
	public static final String NEW_VERSION_EXIST = AppConstants.UPDATE_FLAG;
}
