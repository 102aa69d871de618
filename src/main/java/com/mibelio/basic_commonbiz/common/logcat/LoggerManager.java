/*
 * Forwards log calls at each level to a pluggable ILogger installed through setLogger, and drops
 * them while none is installed. A shared static TAG is the default tag. Several overloads prefix
 * the tag with the caller's class, method and line, read from the current thread's stack trace.
 * The one- and two-argument i and e overloads also write through LogUtils whether or not a logger
 * is set. The IFileRecord is stored beside the logger.
 */
package com.mibelio.basic_commonbiz.common.logcat;

import android.text.TextUtils;

import com.mibelio.basic_commonbiz.common.util.LogUtils;

/**
 * 日志管理器。对ILogger一级封装，支持各级别日志打印、外部自定义输出等操作
 *
 */
public class LoggerManager {

    /**
     * Empty by default, so generateTag then emits only the caller location.
     */
    private static String TAG = "";
    private static ILogger logger;
    private static IFileRecord fileRecord;

    /**
     * Index 4 assumes two frames for the stack-trace machinery, then this helper, then the public
     * LoggerManager method, so it yields that method's caller; calling this through any extra
     * layer would point at the wrong frame.
     */
    private static StackTraceElement getCallerStackTraceElement() {
        return Thread.currentThread().getStackTrace()[4];
    }

    private static String generateTag(StackTraceElement caller) {
        return generateTag(TAG, caller);
    }

    private static String generateTag(String tag, StackTraceElement caller) {
        String tag_ = "%s.%s(L:%d)";
        String callerClazzName = caller.getClassName();
        // With no dot, lastIndexOf gives -1 and the +1 keeps the whole name; nested classes keep
        // their "$" suffix.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        tag_ = String.format(tag_, callerClazzName, caller.getMethodName(), caller.getLineNumber());
        tag_ = TextUtils.isEmpty(tag) ? tag_ : tag + ":" + tag_;
        return tag_;
    }

    public static void setLogger(ILogger logger, IFileRecord fileRecord) {
        LoggerManager.logger = logger;
        LoggerManager.fileRecord = fileRecord;
    }

    public static void setTag(String tag) {
        // Null or empty tags are ignored, so once set, TAG cannot be reset to empty.
        if (!TextUtils.isEmpty(tag))
            LoggerManager.TAG = tag;
    }

    /**
     * Uses TAG unchanged, without caller location.
     */
    public static void v(String msg) {
        if (logger != null) logger.v(TAG, msg);
    }
    public static void v(String tag, String msg) {
        if (logger != null) {
            tag = generateTag(tag, getCallerStackTraceElement());
            logger.v(tag, msg);
        }
    }
    public static void v(String tag, String msg, Throwable tr) {
        if (logger != null) logger.v(tag, msg, tr);
    }

    public static void d(String msg) {
        if (logger != null) logger.d(TAG, msg);
    }
    public static void d(boolean isTestMode, String tag, String msg) {
        if (logger != null)
            logger.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (logger != null)
            logger.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (logger != null)
            logger.d(tag, msg, tr);
    }

    public static void i(String msg) {
        if (logger != null)
            logger.i(TAG, msg);
        // Runs even without a logger, under the fixed tag "logger".
        LogUtils.logI("logger",msg);
    }

    public static void i(String tag, String msg) {
        if (logger != null)
            logger.i(tag, msg);
        LogUtils.logI(tag,msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (logger != null)
            logger.i(tag, msg, tr);
    }


    public static void w(String tag, String msg) {
        if (logger != null)
            logger.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (logger != null)
            logger.w(tag, msg, tr);
    }

    public static void w(String msg) {
        if (logger != null)
            logger.w(TAG, msg);
    }

    public static void e(String msg) {
        if (logger != null) {
            String logTag = generateTag(getCallerStackTraceElement());
            logger.e(logTag, msg);
        }

        // Goes to LogUtils under the fixed tag "log", without caller location.
        LogUtils.logE("log",msg);
    }

    public static void e(String tag, String msg) {
        if (logger != null) {
            tag = generateTag(tag, getCallerStackTraceElement());
            logger.e(tag, msg);
        }
        // The tag was replaced inside the if, so LogUtils receives the decorated tag when a logger
        // is set and the plain one otherwise.
        LogUtils.logE(tag,msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logger != null) {
            String logTag = generateTag(tag, getCallerStackTraceElement());
            logger.e(logTag, msg, tr);
        }
    }

    public static void json(String jsonTxt) {
        json(TAG,jsonTxt);
    }

    /**
     * Like d, but with the caller's class, method and line added to the tag.
     */
    public static void dLN(String tag, String msg) {
        if (logger != null) {
            String logTag = generateTag(tag, getCallerStackTraceElement());
            logger.d(logTag, msg);
        }
    }


    public static void json(String tag, String jsonTxt) {
        if (logger != null) {
            logger.json(tag, jsonTxt);
        }
    }
}
