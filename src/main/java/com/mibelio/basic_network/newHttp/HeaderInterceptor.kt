/*
 * Rebuilds every outgoing OkHttp request with JSON content type, client and device-model headers,
 * adding token and udid headers only when their stored values exist.
 */
package com.mibelio.basic_network.newHttp

import com.mibelio.basic_commonbiz.common.shared.SharedManager
import com.mibelio.basic_commonbiz.common.util.DeviceUtil
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val builder = original.newBuilder()
        // addHeader appends rather than replaces, so a request already carrying Content-Type ends
        // up with both values.
        builder.addHeader("Content-Type", "application/json")
        // Flags are read on every call, so a newly stored token applies to the next request.
        val token = SharedManager.getStringFlag("TOKEN")
        val deviceToken = SharedManager.getStringFlag("DEVICETOKEN")
        // A null stored value omits the header entirely.
        if (token != null) {
            builder.addHeader("token", token)
        }
        builder.addHeader("client", "Android")
        if (deviceToken != null) {
            builder.addHeader("udid", deviceToken)
        }
        builder.addHeader("devicename", DeviceUtil.getSystemModel())
        val request = builder.build()
        return chain.proceed(request)
    }
}
