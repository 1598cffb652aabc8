/*
 * Creates random identifiers and MD5 hex digests. The three id methods all return the same UUID
 * form, and the three digest methods all reduce to md5, so login, registration and password change
 * produce the same value for the same input.
 */
package com.garsaren.lib.util;

import com.garsaren.client.api.crypto.HmacUtil;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 唯一标识和密码摘要
 *
 * 登录(md5)、注册(encrypt)和修改密码(digest)必须得到同一个值, 都是UTF-8的MD5小写十六进制
 */
public class IdUtil {

	public static String generateId() {
		// A random UUID with its four hyphens removed, giving 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String generate() {
		return generateId();
	}

	public static String newId() {
		return generateId();
	}

	public static String md5(String str) {
		try {
			return HmacUtil.toHexString(MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			// Any failure is rethrown unchecked, including the NullPointerException that a null
			// input causes.
			throw new IllegalStateException(e);
		}
	}

	public static String encrypt(String str) {
		return md5(str);
	}

	public static String digest(String str) {
		return md5(str);
	}
}
