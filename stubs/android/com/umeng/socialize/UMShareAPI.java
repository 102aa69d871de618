// Stand-in for UMeng share's com.umeng.socialize.UMShareAPI. Sign-in is a service that is not
// rebuilt: getPlatformInfo answers onCancel, unless a test has set an identity for the platform
// with setTestIdentity (then onComplete with that data). Answers are posted on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action number passed to the listener for getPlatformInfo. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;
    private static final Map<SHARE_MEDIA, Map<String, String>> sTestIdentities = new EnumMap<>(SHARE_MEDIA.class);

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UMShareConfig mConfig = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * Test hook: the user data the next getPlatformInfo calls for the platform answer with
     * (keys the app reads: unionid, openid, uid, name, profile_image_url, gender). Null removes
     * it, so the platform answers onCancel again. It stays set until removed.
     */
    public static synchronized void setTestIdentity(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            sTestIdentities.remove(platform);
        } else {
            sTestIdentities.put(platform, new HashMap<>(data));
        }
    }

    public void setShareConfig(UMShareConfig config) {
        mConfig = config;
    }

    /**
     * The activity goes unused here; UMeng's getPlatformInfo needs it to open the platform's
     * sign-in.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> identity;
        synchronized (UMShareAPI.class) {
            Map<String, String> set = sTestIdentities.get(platform);
            identity = set == null ? null : new HashMap<>(set);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (identity != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, identity);
                } else {
                    listener.onCancel(platform, ACTION_GET_PROFILE);
                }
            }
        });
    }

    /** No sign-in or share screen is ever started, so there is no result to pick up. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
