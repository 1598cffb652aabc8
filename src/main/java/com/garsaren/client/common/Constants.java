package com.garsaren.client.common;

/**
 * posp接口参数
 */
public class Constants {

	/** 机构号: 代码中没有给出, 由接入方配置 */
	public static final String COMPANY_NO = "";
}
