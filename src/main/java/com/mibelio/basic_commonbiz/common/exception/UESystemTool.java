/*
 * Reads the running device's API level from Build.VERSION, for callers that branch on the platform
 * version.
 */
package com.mibelio.basic_commonbiz.common.exception;

import android.os.Build;

/**
 * 系统信息工具类
 */
public class UESystemTool {

    /**
     * 系统 SDK 版本号
     */
    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
