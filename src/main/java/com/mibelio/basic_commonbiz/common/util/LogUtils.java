/*
 * Forwards error and info messages directly to android.util.Log, using the caller's tag.
 */
package com.mibelio.basic_commonbiz.common.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logI(String tag, String msg) {
        Log.i(tag, msg);
    }
}
