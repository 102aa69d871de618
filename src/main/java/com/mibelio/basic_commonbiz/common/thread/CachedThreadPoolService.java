/*
 * Holds one lazily created pool for one-off tasks. Its SynchronousQueue hands each task straight
 * to an idle or new thread and stores none.
 */
package com.mibelio.basic_commonbiz.common.thread;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread线程池
 */
public class CachedThreadPoolService extends ThreadPoolExecutor {


    private static CachedThreadPoolService mCachedThreadPoolService;

    private CachedThreadPoolService( int corePoolSize) {

        // With 4 processors the core is 8 threads and the maximum 16. Threads above the core die
        // after 60 s idle. At 16 busy threads, execute throws RejectedExecutionException.
        super(corePoolSize, corePoolSize*2, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
    }

    public static CachedThreadPoolService getInstance(){
        if (mCachedThreadPoolService==null){
            synchronized(CachedThreadPoolService.class){
                if (mCachedThreadPoolService==null){
                    mCachedThreadPoolService=new CachedThreadPoolService(Runtime.getRuntime().availableProcessors()*2);
                }
            }
        }
        return mCachedThreadPoolService;
    }

}
