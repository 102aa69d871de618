/*
 * Holds one lazily created scheduled pool that runs delayed and repeating tasks on worker threads.
 */
package com.mibelio.basic_commonbiz.common.thread;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * ScheduledThread线程池
 * 1≤R 取决于 并行响应的并行数量 一般取核心数的倍数 按 CPU 核心数
 * R={availableProcessors}*2
 */
public class ScheduledThreadService extends ScheduledThreadPoolExecutor {
    private static ScheduledThreadService mExecutorService;

    private ScheduledThreadService(int corePoolSize) {
        super(corePoolSize);
    }

    public static ScheduledThreadService getInstance() {
        if (mExecutorService == null) {
            synchronized (ScheduledThreadService.class) {
                if (mExecutorService == null) {
                    // With 4 processors this gives 8 threads. The executor's delay queue is
                    // unbounded, so the pool never grows past this core size.
                    mExecutorService = new ScheduledThreadService(Runtime.getRuntime().availableProcessors() * 2);
                }
            }
        }
        return mExecutorService;
    }
}
