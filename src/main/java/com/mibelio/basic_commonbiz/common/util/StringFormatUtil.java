/*
 * Converts times, durations and numbers into display strings and builds an indented
 * SpannableString. Every method is static and stateless.
 */
package com.mibelio.basic_commonbiz.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能类: 格式化字符串工具类
 */

public class StringFormatUtil {


    /**
     * 去掉年-秒
     * @param time_item 要截取的时间
     */
    public static String removeYearAndSecond(String time_item){
        // Given "yyyy-MM-dd HH:mm:ss", the first '-' is at index 4, so the year and its dash are
        // cut, leaving "MM-dd HH:mm:ss".
        int start = time_item.indexOf("-");
        if(start > 0){
            time_item = time_item.substring(start+1);
        }
        // The search starts at index 11, which in the trimmed string skips the hour colon at index
        // 8 and finds the seconds colon, giving "MM-dd HH:mm".
        int end = time_item.indexOf(":",11);
        if(end > 0){
            time_item = time_item.substring(0, end);
        }
        return time_item;
    }

    public static String format2Decimal(String d){
        if(TextUtils.isEmpty(d))
            return "0";
        double de= Double.parseDouble(d);
        // Keeps one decimal place despite the method name, e.g. "3.14159" gives "3.1"; non-numeric
        // input throws NumberFormatException.
        DecimalFormat myformat=new DecimalFormat("######0.0");
        return myformat.format(de);
    }

    /**
     * 保留两位小数
     */
    public static String format2Decimal(double d){
        if(d == 0)
            return "0.00";
        // Always two decimals, e.g. 2.5 gives "2.50".
        DecimalFormat myformat=new DecimalFormat("######0.00");
        return myformat.format(d);
    }

    /**
     * 保留一位小数
     */
    public static String formatWan(double d){
        // Only values strictly above 10000 are scaled, so 25000 becomes to1Decimal(2.5) followed
        // by "w", while exactly 10000 is not scaled.
        if(d > 10000.00d)
            return DataFormatUtil.to1Decimal(d / 10000.00d) + "w";
        return DataFormatUtil.toDecimal(d);
    }

    /** 根据时间来显示 hh:mm:ss 或mm:ss */
    public static String toTime(long time) {
        // The milliseconds are cast to int before the division by 1000, so durations are whole
        // seconds, with any fraction truncated.
        int seconds = (int) time / 1000;
        final int smallLen = 60,bigLen = 3600;
        if (seconds < smallLen) {
            return "00:" + to2Length(seconds);
        }
        if (seconds < bigLen) {
            return to2Length(seconds / 60) + ":" + to2Length(seconds % 60);
        }
        // For example, 3725000 ms is 3725 s; 3725/3600 = 1, 125/60 = 2 and 125%60 = 5, giving
        // "01:02:05".
        return to2Length(seconds / 3600)+":"+to2Length(seconds % 3600 / 60)+":" +to2Length(seconds % 3600 % 60);
    }

    /**
     * 转换两位长度的字符,如果小于10，左边添0
     * @param n	要被转化的小于100大于0的数
     */
    public static String to2Length(int n) {
        // Pads only one zero, so values of 100 or more print in full.
        if (n < 10) {
            return "0" + n;
        }
        return String.valueOf(n);
    }

    /**
     * 生成首行缩进的SpannableString
     */
    public static SpannableString getSpannableText(CharSequence text, int firstLienWidth) {
        SpannableString spanStr = new SpannableString(text);
        // The first line is indented by 5 + firstLienWidth pixels and later lines by 0; the
        // INCLUSIVE_INCLUSIVE flag extends the span to text inserted at either end.
        spanStr.setSpan(new LeadingMarginSpan.Standard(5 + firstLienWidth, 0), 0, spanStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spanStr;
    }


    /**
     * 截取字符串中的整数部分
     */
    public static String toInt(String d){
        int index = d.indexOf(".");
        // The index must be greater than 0, so ".5" is returned unchanged, while "12.5" gives
        // "12".
        if(index > 0){
            return d.substring(0, index);
        }
        return d;
    }

    /**
     * 判断是否是字母+数字
     */
    public static boolean isLetterDigit(String str) {
        boolean hasDigit = false, hasLetter = false;
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i)))
                hasDigit = true;
            else if (Character.isLetter(str.charAt(i)))
                hasLetter = true;
        }
        String regex = "^[a-zA-Z0-9]+$";
        // The loop demands at least one digit and one letter; the regex then limits every
        // character to ASCII letters or digits, so "abc123" passes but "abc" and "abc12!" fail.
        return hasDigit && hasLetter && str.matches(regex);
    }

    public static String formatTime(String timeStr){
        long timeL = Long.parseLong(timeStr);   //毫秒
        Date date = new Date(timeL);
        // The timestamp is parsed as epoch milliseconds and formatted in the device's default time
        // zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);

    }


}
