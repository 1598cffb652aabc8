/*
 * Holds app-wide settings: a compile-time debug flag and API key, plus token and phone strings
 * that any code may reassign.
 */
package com.garsaren.client.common;

public class AppConfig {

	/** debug环境 */
	public static final boolean DEBUG = false;

	/** apiKey */
	public static final String apiKey = "YOUR_API_KEY";

	/** token */
	public static String token = "";

	/** phone */
	public static String phone = "";
}
