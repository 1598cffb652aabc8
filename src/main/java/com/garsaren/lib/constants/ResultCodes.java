/*
 * Result code IDs, each derived from a private base of 100.
 */
package com.garsaren.lib.constants;

/**
 * 结果码ID
 */
public class ResultCodes {

	public static final class Codes {
		private static final int CODE_BASE = 100;

		public static final int CODE_PRIMARY = CODE_BASE + 1;      // 101
		public static final int CODE_SECONDARY = CODE_BASE + 2;  // 102
	}

}
