/*
 * Gives callers one entry point for running work on three executors: the main-thread handler
 * executor, the scheduled worker pool, and the cached pool for one-off work. Repeating worker
 * tasks can be started under a string tag. A static map from tag to future lets a second start
 * under a live tag be ignored, and lets cancelTask stop the task by tag.
 */
package com.mibelio.basic_commonbiz.common.thread;

import com.mibelio.basic_commonbiz.common.logcat.LoggerManager;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private final String TAG="ThreadPoolManager";

    private static ThreadPoolManager mThreadPoolManager;

    /**
     * Holds the future of the latest repeating task per tag. postOnWorkerThread with a tag fills
     * it and cancelTask removes entries.
     */
    private static HashMap<String,ScheduledFuture> taskByTag=new HashMap<>();

    private ThreadPoolManager(){
    }

    public static ThreadPoolManager getInstances(){
        if (mThreadPoolManager==null){
            synchronized (ThreadPoolManager.class){
                if (mThreadPoolManager==null){
                    mThreadPoolManager=new ThreadPoolManager();
                    taskByTag.clear();
                }
            }
        }
        return mThreadPoolManager;
    }

    /**
     * 放置一个任务任务到UI主线程
     *
     * @param r
     */
    public void postOnUiThread(Runnable r) {
        UiThreadExecutorService.getInstance().execute(r);
    }

    /**
     * 延迟定时时间循环任务到UI主线程
     *
     * @param r
     * @param period   定时循环时间间隔
     */
    public ScheduledFuture postOnUiThread(Runnable r, long period) {
        // Runs r at once (initial delay 0), then every period milliseconds until the returned
        // future is cancelled.
        return UiThreadExecutorService.getInstance().scheduleAtFixedRate(r, 0, period, TimeUnit.MILLISECONDS);
    }

    /**
     *   延迟单个任务
     * @param r
     * @param delay  延迟时间
     * @param unit   时间单位
     */
    public ScheduledFuture postDelayOnUiThread(Runnable r, long delay, TimeUnit unit){
        return UiThreadExecutorService.getInstance().schedule(r,delay,unit);
    }

    /**
     * 放置一个异步任务在工作者线程
     *
     * @param runnable
     */
    public void postOnWorkerThread(Runnable runnable) {
        LoggerManager.e(TAG, "启动了一个任务 ");
        // The scheduled pool runs execute() as a task with zero delay.
        ScheduledThreadService.getInstance().execute(runnable);
    }

    /**
     * 延迟任务单个
     * @param command
     * @param delay
     * @param unit
     * @return
     */
    public ScheduledFuture postDelayOnWorkerThread(Runnable command, long delay, TimeUnit unit){
        LoggerManager.e(TAG, "延迟启动了一个任务 ");
        return ScheduledThreadService.getInstance().schedule(command,delay,unit);
    }


    /**
     * 放置一个异步循环任务在工作者线程
     *
     * @param periodTime 执行间隔  单位毫秒
     * @param tag        线程tag
     * @param runnable  循环执行的线程
     */
    public void postOnWorkerThread(String tag,Runnable runnable, long periodTime) {
        // Example: the first call with "HeartBeat" starts the task. A second call while it runs
        // keeps the old future and ignores the new runnable and period. Once that task is
        // cancelled, or has thrown, so that isDone is true, the next call starts a new one.
        ScheduledFuture future=null;
        if (!taskByTag.containsKey(tag)){
            future=postOnWorkerThread(runnable,periodTime, TimeUnit.MILLISECONDS);
            LoggerManager.e(TAG, "启动了一个循环任务1 "+tag);
        }
        else {
            future =taskByTag.get(tag);
            if (future.isCancelled() || future.isDone()){
                future=postOnWorkerThread( runnable,periodTime, TimeUnit.MILLISECONDS);
                LoggerManager.e(TAG, "启动了一个循环任务2 "+tag);
            }
        }
        // Runs in every branch; when the old task is still live it stores the same future back.
        taskByTag.put(tag,future);

    }



    /**
     * 放置一个异步循环任务在工作者线程
     * @param command
     * @param period
     * @param unit
     * @return
     */
    private ScheduledFuture postOnWorkerThread(Runnable command, long period, TimeUnit unit){
        // At fixed rate, a run longer than the period delays the next run; runs of one task never
        // overlap.
        return ScheduledThreadService.getInstance().scheduleAtFixedRate(command,0, period,unit);
    }

    /**
     *  根据tag取消任务
     * @param tag
     * @return
     */
    public  boolean cancelTask(String tag){
        LoggerManager.e(TAG, "取消了一个循环任务 "+tag);
        // Returns true when no task is stored under the tag. Otherwise it returns cancel(true),
        // which interrupts a running run and is false if the task had already finished or been
        // cancelled.
        ScheduledFuture future = taskByTag.get(tag);
        taskByTag.remove(tag);
        return  (future == null ||future.cancel(true));

    }

    /**
     * 启动非定时任务线程
     * @param r
     */
    public void executeThreadExecutor(Runnable r){
        // The pool may reject the task with RejectedExecutionException when all its threads are
        // busy.
        CachedThreadPoolService.getInstance().execute(r);
    }
    //标记定时线程池的tag

    public final static String TaskNameHeartBeat="HeartBeat";
    //重新激活
    public final static String TaskAdminReactivate="ScanAdminReactivate";

    public final static String TaskScanBClientLogin="ScanBClientLogin";

    public final static String TaskScanOpenBox="ScanOpenBox";

    public final static String TaskNameCMD485="CMD485";




}
