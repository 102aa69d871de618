/*
 * Sends objects to a server address as JSON POSTs on OkHttp's background threads. The outcome is
 * only logged, and the caller never learns of it.
 */
package com.mibelio.basic_network.utils;

import com.mibelio.basic_commonbiz.common.util.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 通用 POST 请求：把对象以 JSON 提交到指定地址，在后台线程执行，只记录结果。
 */
public class CommRequest {

    private static final String TAG = "CommRequest";
    /**
     * Passed to every request body, so the server sees UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static volatile CommRequest sInstance;

    /**
     * One client for the singleton, so all requests share its connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();

    private CommRequest() {
    }

    public static CommRequest get() {
        if (sInstance == null) {
            synchronized (CommRequest.class) {
                if (sInstance == null) {
                    sInstance = new CommRequest();
                }
            }
        }
        return sInstance;
    }

    /**
     * POSTs body as JSON. The system property xiuyanzhi.chatSave, when set, replaces url.
     */
    public void commRequest(String url, Object body) {
        // When the property is set, the url passed in is ignored completely.
        String target = System.getProperty("xiuyanzhi.chatSave", url);
        // Serialized with JsonUtil's Gson, which leaves characters such as "<" and "=" unescaped.
        String json = JsonUtil.getInstance().parseObjToJsonStr(body);
        Request request = new Request.Builder()
                .url(target)
                .post(RequestBody.create(JSON, json))
                .build();
        // enqueue returns at once; both callbacks run on OkHttp's threads, not on the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logE(TAG, "请求失败！" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.logI(TAG, "onResponse " + response.code());
                // The body is never read; closing the response releases its connection back to the
                // pool.
                response.close();
            }
        });
    }
}
