/*
 * Declares the logging contract: one pair of methods per Android log level, one plain and one with
 * a Throwable, plus json for JSON text; implementations decide where the output goes.
 */
package com.mibelio.basic_commonbiz.common.logcat;

/**
 * 日志输出接口，由 LoggerManager.setLogger 设置
 */
public interface ILogger {

    void v(String tag, String msg);

    void v(String tag, String msg, Throwable tr);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable tr);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    /**
     * Takes the JSON as text, not as a parsed tree, and has no Throwable variant.
     */
    void json(String tag, String json);
}
