/*
 * Builds content URIs that point at the app's own resources, so resource images can be passed
 * where a Uri is expected.
 */
package com.mibelio.basic_commonbiz.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * android.resource://包名/类型/名称 形式的资源 Uri，例如 android.resource://pkg/mipmap/bg_account_1
     */
    public static Uri getUriFromDrawableRes(Context context, int id) {
        Resources resources = context.getResources();
        // The package, type and entry names are looked up from the id; an id that does not exist
        // throws Resources.NotFoundException.
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + resources.getResourcePackageName(id) + "/"
                + resources.getResourceTypeName(id) + "/"
                + resources.getResourceEntryName(id));
    }
}
