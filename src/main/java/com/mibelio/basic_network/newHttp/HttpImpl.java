/*
 * Keeps one lazily built Api client and one shared instance, and runs any BaseResp Observable on
 * the io scheduler while delivering results on the Android main thread. postObservable turns each
 * response into listener calls. The SUCCESS and BINDPHONE codes hand the data, serialized to JSON,
 * to the success listener; other codes and transport errors go to the fail listener, and transport
 * errors also post an EventType through EventBus.
 */
package com.mibelio.basic_network.newHttp;

import androidx.annotation.Nullable;

import com.mibelio.basic_commonbiz.common.util.LogUtils;
import com.mibelio.basic_network.EventType;
import com.mibelio.basic_network.utils.JsonUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpImpl {
    private static final String TAG = "HttpImpl";
    /**
     * volatile, so the double-checked read in getApiClient sees a fully built service object.
     */
    volatile static Api api;
    volatile static HttpImpl sInstance;


    /**
     * Receives the BaseResp data serialized back to a JSON string, not the BaseResp itself.
     */
    public interface OnSuccessListener<T> {
        void onSuccess(String json);
    }

    public interface onFailListener {
        void onFailed(String code, String msg);
    }

    private HttpImpl() {
    }

    public Api getApiClient() {
        if (api == null) {
            synchronized (this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two services.
                if (api == null) {
                    api = HttpFactory.createRetrofit2RxJavaService(Api.class);
                }
            }
        }
        return api;
    }

    public static HttpImpl getInstance() {
        if (null == sInstance) {
            synchronized (HttpImpl.class) {
                if (null == sInstance) {
                    sInstance = new HttpImpl();
                }
            }
        }
        return sInstance;
    }

    private void postEvent(Object o) {
        EventBus.getDefault().post(o);
    }

    public void postObservable(Observable<BaseResp> observable,
            @Nullable final OnSuccessListener listener,
            @Nullable final onFailListener onFailListener) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResp>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.logE(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logE(TAG, "请求失败！" + e.toString());
                        // Posted on every transport error, whether or not a fail listener was
                        // given, so EventBus subscribers hear of failures the caller ignores.
                        postEvent(new EventType(EventType.typeCode500));
                        if (null != onFailListener) {
                            // On this path the code is always the fixed value FILE, never a server
                            // code, so a transport failure can be told apart from a server
                            // refusal.
                            onFailListener.onFailed("FILE", "网络异常");
                        }
                    }

                    @Override
                    public void onNext(BaseResp baseResp) {
                        // only the result code is logged, the payload may carry tokens
                        LogUtils.logI(TAG, "doOnNext() " + baseResp.getCode());
                        if (baseResp.getCode().equals("SUCCESS")) {
                            String json = JsonUtil.getInstance()
                                    .parseObjToJsonStr(baseResp.getData());
                            if (null != listener) {
                                listener.onSuccess(json);
                            }
                        } else {
                            // BINDPHONE is handled exactly like SUCCESS, so the success listener
                            // gets only the JSON and cannot tell the two codes apart from the call
                            // alone.
                            if (baseResp.getCode().equals("BINDPHONE")) {
                                String json = JsonUtil.getInstance()
                                        .parseObjToJsonStr(baseResp.getData());
                                if (null != listener) {
                                    listener.onSuccess(json);
                                }
                            } else {
                                if (null != onFailListener) {
                                    // Any other code passes the server's own code and msg through
                                    // unchanged.
                                    onFailListener.onFailed(baseResp.getCode(), baseResp.getMsg());
                                }
                            }

                        }
                    }
                });
    }

}
