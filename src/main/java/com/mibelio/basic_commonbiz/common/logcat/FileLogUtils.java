/*
 * Static info and error entry points that take a message and do nothing.
 */
package com.mibelio.basic_commonbiz.common.logcat;

public class FileLogUtils {

    public static void info(String message) {

    }

    public static void error(String message) {

    }
}
