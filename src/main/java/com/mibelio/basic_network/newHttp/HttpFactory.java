/*
 * Creates Retrofit service interfaces for the API. Each call builds its own OkHttpClient, with
 * HeaderInterceptor added to every request, and its own Retrofit that uses Gson for bodies and
 * RxJava for call results.
 */
package com.mibelio.basic_network.newHttp;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建 Retrofit 接口实例
 */
public class HttpFactory {

    /**
     * The base URL is the system property xiuyanzhi.api, or Api.baseurl when it is unset. A
     * trailing "/" is added when missing, so relative paths such as "api.php?ac=..." resolve
     * under it.
     */
    public static <T> T createRetrofit2RxJavaService(Class<T> clazz) {
        String baseUrl = System.getProperty("xiuyanzhi.api", Api.baseurl);
        // Retrofit rejects a base URL whose path does not end in "/", and a base ending in "/v1"
        // would otherwise lose "v1" when relative paths are resolved against it.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // A new client is built on every call, so services from separate calls share no connection
        // pool or dispatcher.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // Calls are only made once the returned service's methods are subscribed through RxJava.
        return retrofit.create(clazz);
    }
}
