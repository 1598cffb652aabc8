package com.garsaren.lib.util;

import java.math.BigDecimal;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		// Null counts as empty, but whitespace such as " " does not, since its length is 1.
		return str == null || str.length() == 0;
	}

	public static boolean isBlank(String str) {
		// trim removes leading and trailing characters up to U+0020, so "  \t" is blank; null is
		// blank too.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 金额格式化, 保留两位小数(四舍五入), 无法解析时为"0.00"
	 */
	public static String formatMoney(String money) {
		try {
			// On null, trim throws and the catch returns "0.00". Half-up rounding: "12.345" gives
			// "12.35" and "-1.005" gives "-1.01". toPlainString keeps exponent input readable:
			// "1E+3" gives "1000.00".
			return new BigDecimal(money.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return "0.00";
		}
	}

	public static String formatAmount(String amount) {
		return formatMoney(amount);
	}

	public static String formatPrice(String price) {
		return formatMoney(price);
	}

	/**
	 * 费率格式化为百分比, 如"0.0038"为"0.38%"
	 */
	public static String formatRate(String rate) {
		// Unparseable input becomes 0 and yields "0.00%". "NaN" parses, stays NaN and makes
		// BigDecimal throw, also giving "0.00%". Large products print as "1.0E7", which BigDecimal
		// accepts. Any stray binary digits in the product are rounded off by formatMoney.
		return formatMoney(String.valueOf(toDouble(rate) * 100)) + "%";
	}

	public static double toDouble(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int toInt(String str) {
		try {
			// Out-of-range text such as "3000000000" and decimals such as "1.5" both throw, so
			// they give 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long toLong(String str, long defValue) {
		try {
			// Failure returns defValue rather than 0, so callers can tell a missing value from a
			// real zero.
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static long parseLong(String str, long defValue) {
		return toLong(str, defValue);
	}

	public static String toLowerCase(String str) {
		return str == null ? null : str.toLowerCase();
	}

	/**
	 * 隐藏中间部分, 保留前3位和后4位
	 */
	public static String maskMiddle(String str) {
		// For example, "13812345678" becomes "138****5678".
		return mask(str, 3, 4);
	}

	/**
	 * 隐藏银行卡号, 保留前4位和后4位
	 */
	public static String maskBankCard(String cardNo) {
		return mask(cardNo, 4, 4);
	}

	private static String mask(String str, int head, int tail) {
		// Input no longer than head + tail is returned unmasked, so maskMiddle shows a 7-character
		// string whole.
		if (str == null || str.length() <= head + tail) {
			return str;
		}
		StringBuilder sb = new StringBuilder(str.substring(0, head));
		// The loop writes length − head − tail stars. A 16-digit card with 4 and 4 kept becomes
		// "6225********0009".
		for (int i = head + tail; i < str.length(); i++) {
			sb.append('*');
		}
		return sb.append(str.substring(str.length() - tail)).toString();
	}
}
