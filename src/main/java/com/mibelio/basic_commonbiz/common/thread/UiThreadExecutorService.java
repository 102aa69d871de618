/*
 * Holds one lazily created executor that posts tasks through a Handler bound to the main looper,
 * so they run on the main thread.
 */
package com.mibelio.basic_commonbiz.common.thread;

import android.os.Handler;
import android.os.Looper;

import com.mibelio.basic_commonbiz.common.thread.handerExecutor.HandlerExecutorServiceImpl;

/**
 * 在主ui主线程执行用于同步相关操作的handler线程，不允许执行耗时操作，只能用来执行类似更新ui等快速运行的代码
 */

public class UiThreadExecutorService extends HandlerExecutorServiceImpl {


    private static UiThreadExecutorService mUiThreadExecutorService;

    private UiThreadExecutorService() {
        // Looper.getMainLooper() works from any thread, so the first getInstance call need not be
        // made on the main thread.
        super(new Handler(Looper.getMainLooper()));
    }


    public static UiThreadExecutorService getInstance() {
        if (mUiThreadExecutorService == null) {
            synchronized (ScheduledThreadService.class) {
                if (mUiThreadExecutorService == null) {
                    mUiThreadExecutorService = new UiThreadExecutorService();
                }
            }
        }
        return mUiThreadExecutorService;

    }
}
