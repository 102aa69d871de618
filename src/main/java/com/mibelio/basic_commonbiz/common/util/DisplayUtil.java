/*
 * Reports the screen size in pixels from the system Resources, so callers need no Context.
 */
package com.mibelio.basic_commonbiz.common.util;

import android.content.res.Resources;

/**
 * 屏幕尺寸工具类
 */
public class DisplayUtil {

    /**
     * 屏幕宽度（px）
     */
    public static int getWidth() {
        // Resources.getSystem has no app configuration applied, so these metrics describe the
        // default display rather than an Activity window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
