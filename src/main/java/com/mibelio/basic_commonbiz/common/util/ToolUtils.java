/*
 * Queries the system ActivityManager for the name of the calling process and for the class of the
 * top activity. Each method returns null or false whenever the service, its list or a match is
 * missing.
 */
package com.mibelio.basic_commonbiz.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * 系统相关的工具类
 */

public class ToolUtils {
    /**
     * 获取主进程的名字
     */
    public static String getMainProcessName(Context context) {
        // The match is made on the caller's own pid, so the result is the name of whichever
        // process runs this code, which may be a non-main process.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
            if (appProcesses != null && appProcesses.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess == null) {
                        continue;
                    }
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 判断className的activity是否正在处于顶部
     */
    public static boolean isActivityTop(Context context, String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            // getRunningTasks(1) returns at most the single most recent task; since API 21 the
            // list is limited to the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks(1);
            if (taskInfo != null && !taskInfo.isEmpty()) {
                ComponentName componentName = taskInfo.get(0).topActivity;
                // The comparison is an exact match against the fully qualified class name of the
                // task's top activity.
                return componentName.getClassName().equals(className);
            }
        }
        return false;
    }

}
