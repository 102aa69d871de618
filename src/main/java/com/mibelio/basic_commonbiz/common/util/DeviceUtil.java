package com.mibelio.basic_commonbiz.common.util;

import android.os.Build;

/**
 * 功能类: 设备信息
 */
public class DeviceUtil {

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
