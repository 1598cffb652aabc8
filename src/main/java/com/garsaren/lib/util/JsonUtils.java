/*
 * Wraps fastjson: parseList builds a list of the given element class, and parseMap parses a JSON
 * object into a map keyed by string.
 */
package com.garsaren.lib.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

public class JsonUtils {

	public static <T> List<T> parseList(String json, Class<T> clazz) {
		return JSON.parseArray(json, clazz);
	}

	public static <T> Map<String, T> parseMap(String json) {
		return JSON.parseObject(json, new TypeReference<Map<String, T>>() {
		});
	}

}
