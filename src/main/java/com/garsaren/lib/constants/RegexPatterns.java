package com.garsaren.lib.constants;

/**
 * 正则表达式
 *
 */
public class RegexPatterns {

	/**
	 * 小写字母、大写字母、下划线、数字
	 */
	public static final String WORD_PATTERN = "^[_A-Za-z0-9]*$";

	/**
	 * 大小写字母、数字、中文、'-'
	 */
	public static final String NAME_PATTERN = "^[-A-Za-z0-9\\u4e00-\\u9fa5]*$";

	/**
	 * 字母、数字、空白、'-'、'/'
	 */
	public static final String PATH_PATTERN = "^[\\s\\-\\/A-Za-z0-9]*$";

	/**
	 * 中文、字母、数字
	 */
	public static final String ALNUM_CHINESE_PATTERN = "^[A-Za-z0-9\\u4e00-\\u9fa5]*$";

	/**
	 * 字母、数字
	 */
	public static final String ALNUM_PATTERN = "^[A-Za-z0-9]+$";

	/**
	 * 不含中文及空白字符
	 */
	public static final String NO_CHINESE_PATTERN = "^[^\\u4e00-\\u9fa5\\s]*$";

}
