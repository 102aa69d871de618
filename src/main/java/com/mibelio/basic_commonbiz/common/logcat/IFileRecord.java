/*
 * Contract for a file record writer: a writability check plus message-recording overloads.
 */
package com.mibelio.basic_commonbiz.common.logcat;

/**
 * 文件流水记录器
 *
 */
public interface IFileRecord {

    boolean isWritable();

    void record(String msg);

    void record(String tag, String msg);

    void record(String level, String tag, String msg, String className);
}
