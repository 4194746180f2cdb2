package com.selvemex.sdk.network.interceptors

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

internal class UserAgentInterceptor(): Interceptor {

    private val notInHeaderValue = Regex("[^\\t\\x20-\\x7E]")

    override fun intercept(chain: Interceptor.Chain): Response {
        // Rebuilt for every request from device build fields, while the SDK version and build
        // number are fixed. A character OkHttp refuses in a header value (outside tab and
        // printable ASCII) becomes '?'.
        val userAgent = "SelvemexSDK/0.34.0 (1) Android/${Build.VERSION.RELEASE} (${Build.BRAND}; ${Build.MODEL}; ${Build.DEVICE}; ${Build.ID})"
            .replace(notInHeaderValue, "?")
        val request = chain.request().newBuilder()
            .addHeader("User-Agent", userAgent)
            .build()
        return chain.proceed(request)
    }

}
