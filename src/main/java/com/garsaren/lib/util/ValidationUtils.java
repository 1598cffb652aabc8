/*
 * Checks form input and strings. Each check method reads an EditText, trims its text and, on
 * failure, marks the field itself: red hint colour, a hint message and a shake animation looked up
 * by name. Format failures also clear the field's text so that the new hint shows. These methods
 * return true only when the input passes. The other methods work on plain strings and have no UI
 * side effects.
 */
package com.garsaren.lib.util;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.Animation;
import android.widget.EditText;

import java.util.regex.Pattern;

public class ValidationUtils {

	public static boolean checkNotEmpty(Context context, EditText editText, String errorInfo) {
		// Starts as true and turns false only when the trimmed text is empty, so whitespace-only
		// input fails.
		boolean flag = true;
		String value = editText.getText().toString().trim();
		if ((value == null) || "".equals(value)) {
			flag = false;
			editText.setHintTextColor(Color.RED);// 设置提示信息文本颜色
			editText.setHint(errorInfo);
			Animation shakeAnim = AnimUtils.loadAnimation(context, ResourceUtils.getIdentifier(context, "anim", "editview_shake"));
			editText.startAnimation(shakeAnim);
		}
		return flag;
	}

	public static boolean checkSixDigits(Context context, EditText editText, String errorInfo) {
		boolean flag = false;
		String value = editText.getText().toString().trim();
		if ((value == null) || "".equals(value)) {
			editText.setHintTextColor(Color.RED);// 设置提示信息文本颜色
			editText.setHint(errorInfo);
			Animation shakeAnim = AnimUtils.loadAnimation(context, ResourceUtils.getIdentifier(context, "anim", "editview_shake"));
			editText.startAnimation(shakeAnim);
		} else {
			// Requires exactly six digits: 012345 passes, while 12345 and 1234567 fail.
			if (!value.matches("^\\d{6}$")) {
				editText.setText("");
				editText.setHintTextColor(Color.RED);
				editText.setHint("请输入6位数字");
				Animation shakeAnim = AnimUtils.loadAnimation(context, ResourceUtils.getIdentifier(context, "anim", "editview_shake"));
				editText.startAnimation(shakeAnim);
			} else {
				flag = true;
			}
		}
		return flag;
	}

	public static boolean checkPasswordFormat(Context context, EditText editText, String errorInfo) {
		boolean flag = false;
		String value = editText.getText().toString().trim();
		if ((value == null) || "".equals(value)) {
			editText.setHintTextColor(Color.RED);// 设置提示信息文本颜色
			editText.setHint(errorInfo);
			Animation shakeAnim = AnimUtils.loadAnimation(context, ResourceUtils.getIdentifier(context, "anim", "editview_shake"));
			editText.startAnimation(shakeAnim);
		} else {
			if (!isPasswordFormat(value)) {
				editText.setText("");
				editText.setHintTextColor(Color.RED);
				editText.setHint("请输入6~16位包含字母和数字");
				Animation shakeAnim = AnimUtils.loadAnimation(context, ResourceUtils.getIdentifier(context, "anim", "editview_shake"));
				editText.startAnimation(shakeAnim);
			} else {
				flag = true;
			}
		}
		return flag;
	}

	public static boolean isPasswordFormat(String password) {
		if (password.equals("")) {
			return false;
		}
		// The two lookaheads reject strings made only of non-letters and strings made only of
		// non-digits, so at least one ASCII letter and one digit are required, within 6 to 16
		// characters of any kind. abc123 and ab 12!x pass; abcdef and 123456 fail.
		return password.matches("^(?![^a-zA-Z]+$)(?!\\D+$).{6,16}$");
	}

	public static boolean checkPasswordMatch(Context context, EditText editText, EditText editMatchText, String nullErrorInfo) {
		boolean flag = true;
		String value = editText.getText().toString().trim();
		String matchValue = editMatchText.getText().toString().trim();
		// The comparison is made after trimming both fields and is case-sensitive; the feedback
		// goes to the second field.
		if (!value.equals(matchValue)) {
			flag = false;
			editMatchText.setHintTextColor(Color.RED);
			editMatchText.setText("");
			editMatchText.setHint("两次密码不相同！");
			Animation shakeAnim = AnimUtils.loadAnimation(context, ResourceUtils.getIdentifier(context, "anim", "editview_shake"));
			editMatchText.startAnimation(shakeAnim);
		}
		return flag;
	}

	public static boolean checkAlphanumeric(Context context, EditText editText, String errorInfo) {
		boolean flag = false;
		String value = editText.getText().toString().trim();
		if ((value == null) || "".equals(value)) {
			editText.setHintTextColor(Color.RED);// 设置提示信息文本颜色
			editText.setHint(errorInfo);
			Animation shakeAnim = AnimUtils.loadAnimation(context, ResourceUtils.getIdentifier(context, "anim", "editview_shake"));
			editText.startAnimation(shakeAnim);
		} else {
			if (!isWord(value)) {
				editText.setText("");
				editText.setHintTextColor(Color.RED);
				editText.setHint("存在特殊字符,请输入字母、数字、下划线！");
				Animation shakeAnim = AnimUtils.loadAnimation(context, ResourceUtils.getIdentifier(context, "anim", "editview_shake"));
				editText.startAnimation(shakeAnim);
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 *  是否是半角字母数字或下划线
	 * @param str 要检查的字符串
	 * @return true 合格 false 不合格
	 */
	public static boolean isWord(String str) {
		// Without Unicode flags, \w means ASCII letters, digits and underscore; the + makes an
		// empty string fail.
		String regEx = "\\w+";
		return Pattern.compile(regEx).matcher(str).matches();
	}

	/**
	 *  是否是手机号
	 * @param str 要检查的字符串
	 * @return true 合格 false 不合格
	 */
	public static boolean isPhoneNumber(String str) {
		// Requires eleven digits: a three-digit prefix from the listed groups followed by eight
		// more. For example, 13812345678 passes, and 15412345678 fails because 4 is excluded after
		// 15.
		String regEx = "^((13[0-9])|(15[^4,\\D])|(17[0,6-8])|(18[0-9]))\\d{8}$";
		return Pattern.compile(regEx).matcher(str).matches();
	}

	public static boolean isEmail(String strEmail) {
		if (strEmail.equals("")) {
			return false;
		}
		return strEmail.matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
	}

	public static String trimSpaces(String IP) {
		while (IP.startsWith(" ")) {
			IP = IP.substring(1, IP.length()).trim();
		}
		while (IP.endsWith(" ")) {
			IP = IP.substring(0, IP.length() - 1).trim();
		}
		return IP;
	}

	public static boolean isIpAddress(String value) {
		value = trimSpaces(value);

		if (value == null) {
			return false;
		}
		if (!value.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
			return false;
		}
		String[] array = value.split("\\.");
		if (Integer.parseInt(array[0]) > 255 || Integer.parseInt(array[1]) > 255 || Integer.parseInt(array[2]) > 255 || Integer.parseInt(array[3]) > 255) {
			return false;
		}

		return true;
	}

	public static boolean isChineseOrWord(String value) {
		if (value.equals("")) {
			return false;
		}
		// The range covers the CJK Unified Ideographs block, together with word characters;
		// Chinese punctuation does not match.
		String pattern = "[\u4e00-\u9fa5\\w]+";
		return value.matches(pattern);
	}

	public static boolean isNumeric(String str) {
		boolean flag = false;
		if (str != null && !"".equals(str)) {
			// Together with the non-empty check, [0-9]* means one or more ASCII digits, so -1 and
			// 1.5 return false.
			if (str.matches("[0-9]*")) {
				flag = true;
			}
		}
		return flag;
	}

	public static boolean isValidPassword(String password) {
		boolean flag = false;
		// Rules differ from isPasswordFormat: the password may not be all digits, must be 6 to 20
		// characters, and may contain only letters, digits and underscore. abcdef and abc_12 pass;
		// 123456 and ab-123 fail.
		if (!password.equals("") && !password.matches("[0-9]*")) {
			if (password.length() >= 6 && password.length() <= 20) {
				if (password.matches("[a-zA-Z0-9_]*")) {
					flag = true;
				}
			}
		}

		return flag;
	}
}
