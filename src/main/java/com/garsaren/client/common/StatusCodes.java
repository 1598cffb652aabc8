/*
 * Named constant values, mostly small strings such as "1" and a few int runs, that the rest of the
 * app compares against. Many names share one value; for example, STATUS_004 and STATUS_008 are
 * both 1, so a value alone cannot tell which constant produced it. Two case labels with equal
 * values are a compile error in a Java switch, so constants with the same value cannot appear
 * together in one switch. String constants must be compared with equals, and a String "1" never
 * matches an int 1. The last three fields are not final, so any code can reassign them for every
 * reader.
 */
package com.garsaren.client.common;

public class StatusCodes {

	/** 成功 */
	public static final String STATUS_001 = "success";
	/** 失败 */
	public static final String STATUS_002 = "failure";

	/**
	 * STATUS_003 to STATUS_007 run 0 to 4, and STATUS_008 to STATUS_013 run 1 to 6, so STATUS_008
	 * to STATUS_011 equal STATUS_004 to STATUS_007.
	 */
	public static final int STATUS_003 = 0;
	public static final int STATUS_004 = 1;
	public static final int STATUS_005 = 2;
	public static final int STATUS_006 = 3;
	public static final int STATUS_007 = 4;
	public static final int STATUS_008 = 1;
	public static final int STATUS_009 = 2;
	public static final int STATUS_010 = 3;
	public static final int STATUS_011 = 4;
	public static final int STATUS_012 = 5;
	public static final int STATUS_013 = 6;

	/**
	 * These are 1 and 2 again, equal to STATUS_004 and STATUS_005.
	 */
	public static final int STATUS_014 = 1;
	public static final int STATUS_015 = 2;

	/**
	 * Strings "1" to "4"; matching needs equals, not ==, because input strings are usually
	 * different objects.
	 */
	public static final String STATUS_016 = "1";
	public static final String STATUS_017 = "2";
	public static final String STATUS_018 = "3";
	public static final String STATUS_019 = "4";

	/**
	 * STATUS_020, STATUS_021 and STATUS_024 all hold "1", so equals cannot tell them apart.
	 */
	public static final String STATUS_020 = "1";
	public static final String STATUS_021 = "1";
	public static final String STATUS_022 = "2";
	public static final String STATUS_023 = "0";
	public static final String STATUS_024 = "1";
	/**
	 * Ordering these strings with compareTo gives "10" < "7", because it compares character by
	 * character, so parse them to numbers before ordering.
	 */
	public static final String STATUS_025 = "7";
	public static final String STATUS_026 = "8";
	public static final String STATUS_027 = "9";
	public static final String STATUS_028 = "10";

	/**
	 * Strings "1" to "8", one per constant.
	 */
	public static final String STATUS_029 = "1";
	public static final String STATUS_030 = "2";
	public static final String STATUS_031 = "3";
	public static final String STATUS_032 = "4";
	public static final String STATUS_033 = "5";
	public static final String STATUS_034 = "6";
	public static final String STATUS_035 = "7";
	public static final String STATUS_036 = "8";

	/**
	 * Three runs that restart at "0", so STATUS_037, STATUS_040 and STATUS_042 are all equal.
	 */
	public static final String STATUS_037 = "0";
	public static final String STATUS_038 = "1";
	public static final String STATUS_039 = "2";
	public static final String STATUS_040 = "0";
	public static final String STATUS_041 = "1";
	public static final String STATUS_042 = "0";
	public static final String STATUS_043 = "1";

	public static final String STATUS_044 = "1";
	public static final String STATUS_045 = "2";
	public static final String STATUS_046 = "3";

	/**
	 * Consecutive ints from 0, so STATUS_055 (8) is the ninth value in the run.
	 */
	public static final int STATUS_047 = 0;
	public static final int STATUS_048 = 1;
	public static final int STATUS_049 = 2;
	public static final int STATUS_050 = 3;
	public static final int STATUS_051 = 4;
	public static final int STATUS_052 = 5;
	public static final int STATUS_053 = 6;
	public static final int STATUS_054 = 7;
	public static final int STATUS_055 = 8;

	/**
	 * Word values are case-sensitive under equals: "Active" does not match STATUS_056.
	 */
	public static final String STATUS_056 = "active";
	public static final String STATUS_057 = "dead";
	public static final String STATUS_058 = "finish";
	public static final String STATUS_059 = "";
	public static final String STATUS_060 = "1";
	public static final String STATUS_061 = "2";
	public static final String STATUS_062 = "3";

	public static final String STATUS_063 = "1";
	public static final String STATUS_064 = "2";
	public static final String STATUS_065 = "3";

	/**
	 * The leading zero matters: "01".equals("1") is false, though Integer.parseInt gives 1 for
	 * both.
	 */
	public static final String STATUS_066 = "01";
	public static final String STATUS_067 = "02";
	public static final String STATUS_068 = "03";

	public static final String STATUS_069 = "1";
	public static final String STATUS_070 = "2";
	public static final String STATUS_071 = "3";
	public static final String STATUS_072 = "";

	/**
	 * STATUS_073 and STATUS_074 repeat "0" and "1", values already used by earlier groups.
	 */
	public static final String STATUS_073 = "0";
	public static final String STATUS_074 = "1";
	public static final String STATUS_075 = "9000";
	public static final String STATUS_076 = "8000";

	public static final String STATUS_077 = "1";
	public static final String STATUS_078 = "2";

	public static final String STATUS_079 = "1";
	public static final String STATUS_080 = "2";
	public static final String STATUS_081 = "3";

	/**
	 * Ints 0 to 4, the same values as STATUS_003 to STATUS_007.
	 */
	public static final int STATUS_082 = 0;
	public static final int STATUS_083 = 1;
	public static final int STATUS_084 = 2;
	public static final int STATUS_085 = 3;
	public static final int STATUS_086 = 4;

	public static final String STATUS_087 = "";
	public static final String STATUS_088 = "1";
	public static final String STATUS_089 = "2";

	/**
	 * The values restart at "0" or "1" many times down to STATUS_145; "1" alone equals STATUS_092,
	 * STATUS_095, STATUS_096, STATUS_099 and more.
	 */
	public static final String STATUS_090 = "";
	public static final String STATUS_091 = "0";
	public static final String STATUS_092 = "1";
	public static final String STATUS_093 = "2";
	public static final String STATUS_094 = "0";
	public static final String STATUS_095 = "1";
	public static final String STATUS_096 = "1";
	public static final String STATUS_097 = "2";
	public static final String STATUS_098 = "3";
	public static final String STATUS_099 = "1";
	public static final String STATUS_100 = "2";
	public static final String STATUS_101 = "3";
	public static final String STATUS_102 = "4";
	public static final String STATUS_103 = "0";
	public static final String STATUS_104 = "1";
	public static final String STATUS_105 = "0";
	public static final String STATUS_106 = "1";
	public static final String STATUS_107 = "2";
	public static final String STATUS_108 = "1";
	public static final String STATUS_109 = "2";
	public static final String STATUS_110 = "3";
	public static final String STATUS_111 = "4";
	public static final String STATUS_112 = "5";
	public static final String STATUS_113 = "6";
	public static final String STATUS_114 = "0";
	public static final String STATUS_115 = "1";
	public static final String STATUS_116 = "2";
	public static final String STATUS_117 = "3";
	public static final String STATUS_118 = "4";
	public static final String STATUS_119 = "1";
	public static final String STATUS_120 = "2";
	public static final String STATUS_121 = "1";
	public static final String STATUS_122 = "2";
	public static final String STATUS_123 = "3";
	public static final String STATUS_124 = "4";
	public static final String STATUS_125 = "5";
	public static final String STATUS_126 = "6";
	public static final String STATUS_127 = "0";
	public static final String STATUS_128 = "1";
	public static final String STATUS_129 = "2";
	public static final String STATUS_130 = "3";
	public static final String STATUS_131 = "4";
	public static final String STATUS_132 = "1";
	public static final String STATUS_133 = "2";
	public static final String STATUS_134 = "3";
	public static final String STATUS_135 = "0";
	public static final String STATUS_136 = "1";
	public static final String STATUS_137 = "2";
	public static final String STATUS_138 = "1";
	public static final String STATUS_139 = "2";
	public static final String STATUS_140 = "1";
	public static final String STATUS_141 = "2";
	public static final String STATUS_142 = "3";
	public static final String STATUS_143 = "4";
	public static final String STATUS_144 = "5";
	public static final String STATUS_145 = "6";

	/**
	 * Ints 0 to 3, overlapping every earlier int run.
	 */
	public static final int STATUS_146 = 0;
	public static final int STATUS_147 = 1;
	public static final int STATUS_148 = 2;
	public static final int STATUS_149 = 3;

	/**
	 * STATUS_151 to STATUS_158 run "3" to "10", and STATUS_159 and STATUS_160 restart at "0" and
	 * "1".
	 */
	public static final String STATUS_150 = "";
	public static final String STATUS_151 = "3";
	public static final String STATUS_152 = "4";
	public static final String STATUS_153 = "5";
	public static final String STATUS_154 = "6";
	public static final String STATUS_155 = "7";
	public static final String STATUS_156 = "8";
	public static final String STATUS_157 = "9";
	public static final String STATUS_158 = "10";
	public static final String STATUS_159 = "0";
	public static final String STATUS_160 = "1";

	/**
	 * Nine strings, "0" to "8".
	 */
	public static final String STATUS_161 = "0";
	public static final String STATUS_162 = "1";
	public static final String STATUS_163 = "2";
	public static final String STATUS_164 = "3";
	public static final String STATUS_165 = "4";
	public static final String STATUS_166 = "5";
	public static final String STATUS_167 = "6";
	public static final String STATUS_168 = "7";
	public static final String STATUS_169 = "8";

	public static final String STATUS_170 = "0";
	public static final String STATUS_171 = "1";

	public static final String STATUS_172 = "1";
	public static final String STATUS_173 = "2";
	public static final String STATUS_174 = "";

	public static final String STATUS_175 = "0";
	public static final String STATUS_176 = "1";
	public static final String STATUS_177 = "1";
	public static final String STATUS_178 = "2";
	public static final String STATUS_179 = "3";
	public static final String STATUS_180 = "4";
	public static final String STATUS_181 = "5";
	public static final String STATUS_182 = "1";
	/**
	 * "00" and "0" differ under equals even though both parse to 0.
	 */
	public static final String STATUS_183 = "00";
	public static final String STATUS_184 = "01";
	public static final String STATUS_185 = "1";
	/**
	 * STATUS_187 and STATUS_188 are both 1, so they cannot both be case labels in one switch.
	 */
	public static final int STATUS_186 = 0;
	public static final int STATUS_187 = 1;
	public static final int STATUS_188 = 1;
	public static final int STATUS_189 = 2;
	public static final int STATUS_190 = 3;
	public static final int STATUS_191 = 4;

	/**
	 * Not final: reassigning any of these three changes the value for every reader in the process,
	 * and none is reset on restart except by the initializer.
	 */
	public static String STATUS_ALL = "0";
	public static String orderQueryArg = "1";
	public static String ORDER_QUERY_PARAM = "2";

}
