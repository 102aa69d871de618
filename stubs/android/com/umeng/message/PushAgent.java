// Stand-in for UMeng push's com.umeng.message.PushAgent. Push is a service that is not rebuilt:
// register answers onFailure, setAlias/deleteAlias answer onMessage(false, ...), onAppStart does
// nothing. Answers are posted on the main thread.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

    private static final String NO_SERVICE = "no UMeng push service here";

    private static PushAgent sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void onAppStart() {
    }

    public void register(final IUmengRegisterCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", NO_SERVICE);
            }
        });
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        answerAlias(callback);
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        answerAlias(callback);
    }

    private void answerAlias(final UTrack.ICallBack callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(false, NO_SERVICE);
            }
        });
    }
}
