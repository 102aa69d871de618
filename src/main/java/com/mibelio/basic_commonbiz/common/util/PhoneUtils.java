/*
 * Checks and formats phone-number strings with a single regular expression and a digit-grouping
 * replacement.
 */
package com.mibelio.basic_commonbiz.common.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号相关工具类
 *
 */

public class PhoneUtils {
    /**
     * Matches exactly 11 digits: a leading 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final String REGEX_PHONE = "^1[3-9][0-9]\\d{8}$";

    public static boolean isValidPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // Separators are stripped before matching, so "138-1234 5678" is tested as
            // "13812345678".
            phone = phone.replace(" ", "").replace("-", "").replace("+", "").trim();
            Pattern p = Pattern.compile(REGEX_PHONE);
            Matcher m = p.matcher(phone);
            return m.matches();
        }
        return false;
    }

    public static String formatPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // Groups eleven digits 3-4-4, e.g. "13812345678" becomes "138 1234 5678"; null or
            // empty input is returned unchanged.
            phone = phone.replaceAll("([\\d]{3})([\\d]{4})([\\d]{4})", "$1 $2 $3");
        }
        return phone;
    }
 }
