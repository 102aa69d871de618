/*
 * Turns doubles into short display strings with at most one or two decimals.
 */
package com.mibelio.basic_commonbiz.common.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数字格式化工具类
 */
public class DataFormatUtil {

    /**
     * At most two decimals, without trailing zeros: 40.0 -> "40", 33.333 -> "33.33".
     */
    public static String toDecimal(double d) {
        // Locale.US symbols keep "." as the decimal separator on every device locale.
        // DecimalFormat rounds HALF_EVEN by default.
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(d);
    }

    /**
     * At most one decimal, without a trailing zero: 2.5 -> "2.5", 2.0 -> "2".
     */
    public static String to1Decimal(double d) {
        // A new DecimalFormat is built on each call, since DecimalFormat instances are not
        // thread-safe.
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(d);
    }
}
