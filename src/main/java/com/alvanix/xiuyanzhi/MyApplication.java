/*
 * Sets up app-wide pieces before any screen opens: the flag store first, then the static
 * application context and the toast context, then push registration. The registration callback
 * later stores the device token as a flag. Because the context is assigned in onCreate,
 * getContext() returns null until this method has run.
 */
package com.alvanix.xiuyanzhi;

import android.app.Application;
import android.content.Context;

import com.mibelio.basic_commonbiz.common.environment.EnvironmentType;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.util.LogUtils;
import com.mibelio.basic_commonbiz.common.util.ToastUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * The Application: opens the flag store, gives the toasts their context and registers for push.
 * getContext() serves every screen, adapter and util that needs a context of its own.
 */
public class MyApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every flag read or write goes through SharedManager, so it is opened first.
        SharedManager.init(this, EnvironmentType.RELEASE_ENVIRONMENT);
        context = getApplicationContext();
        ToastUtils.init(this);

        // The push device token is read as the DEVICETOKEN flag (push alias, request header).
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // DEVICETOKEN is written only here, once registration succeeds; on failure the
                // flag is left as it was and only a log line is written.
                SharedManager.setFlag("DEVICETOKEN", deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                LogUtils.logE("MyApplication", "push register failed: " + errCode + " " + errDesc);
            }
        });
    }
}
