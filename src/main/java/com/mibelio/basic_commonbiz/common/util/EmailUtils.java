/*
 * Checks whether a string has the shape of an email address.
 */
package com.mibelio.basic_commonbiz.common.util;

import java.util.regex.Pattern;

/**
 * 邮箱工具类
 */
public class EmailUtils {

    /**
     * The pattern needs a local part, "@", zero or more dotted labels, and a final label of at
     * least two letters, so a domain with no dot fails.
     */
    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 校验邮箱格式
     */
    public static boolean checkEmail(String email) {
        // Null gives false instead of throwing. Surrounding whitespace is trimmed before matching,
        // so a padded address still passes.
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
