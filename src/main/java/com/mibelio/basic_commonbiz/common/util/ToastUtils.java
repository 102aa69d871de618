/*
 * Shows toasts through one Context stored at startup. init stores the application Context, and
 * both public show methods delegate to one private method with a Toast duration.
 */
package com.mibelio.basic_commonbiz.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类。init 须在 Application 启动时调用一次；show 只能在主线程调用。
 */
public class ToastUtils {

    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application Context rather than the Context passed in, so an Activity passed
        // to init is not held by this static field.
        sContext = context.getApplicationContext();
    }

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    /**
     * A null message shows nothing, since a toast without text cannot be shown.
     */
    private static void show(String msg, int duration) {
        if (msg == null) {
            return;
        }
        // sContext is whatever init last stored, so init must have run before any toast is shown.
        Toast.makeText(sContext, msg, duration).show();
    }
}
