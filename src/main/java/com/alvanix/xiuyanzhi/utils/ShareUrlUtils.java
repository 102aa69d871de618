/*
 * Shares a web link card (URL, title, description, thumbnail) through the Umeng social SDK to a
 * chosen platform. Four wrappers fix the platform to WeChat chat, WeChat Moments, QQ or QZone. The
 * share callback reports the outcome as a toast posted through runOnUiThread, so it is shown on
 * the UI thread whatever thread the callback comes from. Success, error and cancel all show a
 * completion message, and only a WeChat favourites result gets a different one.
 */
package com.alvanix.xiuyanzhi.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUrlUtils {

    public static void shareWeb(final Activity activity, String url, String title, String descContent, String imgUrl, SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(url);//连接地址
        web.setTitle(title);//标题
        web.setDescription(descContent);//描述
        // A thumbnail is set in both branches; TextUtils.isEmpty sends a null URL, as well as an
        // empty one, to the first branch.
        if (TextUtils.isEmpty(imgUrl)) {
            web.setThumb(new UMImage(activity, ""));//缩略图
        } else {
            web.setThumb(new UMImage(activity, imgUrl));//缩略图
        }
        // ShareAction chains the platform, media and callback, and share() starts the flow.
        new ShareAction(activity).setPlatform(platform)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Matching on the enum name picks out the favourites result, which
                                // gets its own toast.
                                if (share_media.name().equals("WEIXIN_FAVORITE")) {
                                    Toast.makeText(activity, "收藏成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, "分享完成", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        if (throwable != null) {
                            // Only the throwable's message is logged, under the tag throw; the
                            // user sees the same completion toast as on success.
                            Log.d("throw", "throw:" + throwable.getMessage());
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, " 分享完成", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        // Cancelling also shows the completion toast, so the user cannot tell it
                        // apart from a finished share.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "分享完成", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).share();
    }

    public static void shareWeixin(Activity activity, String url, String title, String descContent, String imgUrl) {
        // Each wrapper only fixes the platform argument to shareWeb.
        shareWeb(activity, url, title, descContent, imgUrl, SHARE_MEDIA.WEIXIN);
    }

    public static void shareWeixinCircle(Activity activity, String url, String title, String descContent, String imgUrl) {
        shareWeb(activity, url, title, descContent, imgUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public static void shareQQ(Activity activity, String url, String title, String descContent, String imgUrl) {
        shareWeb(activity, url, title, descContent, imgUrl, SHARE_MEDIA.QQ);
    }

    public static void shareQZONE(Activity activity, String url, String title, String descContent, String imgUrl) {
        shareWeb(activity, url, title, descContent, imgUrl, SHARE_MEDIA.QZONE);
    }
}
