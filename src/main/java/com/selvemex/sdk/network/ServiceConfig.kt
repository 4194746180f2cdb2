/*
 * Builds network settings from an SDKConfig, parsing its apiUrl string into an OkHttp HttpUrl and
 * passing the apiKey through unchanged.
 */
package com.selvemex.sdk.network

import com.selvemex.sdk.jwt.SDKConfig
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

internal data class ServiceConfig(val apiUrl: HttpUrl, val apiKey: String) {
  companion object {
    fun create(configFromJwt: SDKConfig): ServiceConfig {
      return ServiceConfig(apiUrl = configFromJwt.apiUrl.toApiUrl(), apiKey = configFromJwt.apiKey)
    }

    private fun String.toApiUrl(): HttpUrl {
      // toHttpUrl throws IllegalArgumentException for a malformed or non-http(s) URL, so create
      // fails at once.
      return this.toHttpUrl()
    }
  }
}
