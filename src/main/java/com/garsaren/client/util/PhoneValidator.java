/*
 * Accepts exactly 11 digits whose first digit is 1; a null input makes the matcher throw.
 */
package com.garsaren.client.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * 用来检查手机规则
 *
 */
public class PhoneValidator {

    public static boolean isValidPhone(String phone) {
        Pattern p = Pattern.compile("^((1[0-9]))\\d{9}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

}
