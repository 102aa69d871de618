/*
 * Checks whether a package is installed by asking the package manager for its info.
 */
package com.alvanix.xiuyanzhi.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ShareTools {

    /**
     * Whether the app with this package name is installed.
     */
    public static boolean isAppAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
