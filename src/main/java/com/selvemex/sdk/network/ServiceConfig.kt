package com.selvemex.sdk.network

import com.selvemex.sdk.jwt.SDKConfig
import app.http.p

internal data class ServiceConfig(val apiUrl: p, val apiKey: String) {
  companion object {
    fun create(configFromJwt: SDKConfig): ServiceConfig {
      return ServiceConfig(apiUrl = configFromJwt.apiUrl.toApiUrl(), apiKey = configFromJwt.apiKey)
    }

    private fun String.toApiUrl(): p {
      val builder = p.a()
      builder.c(null, this)
      return builder.a()
    }
  }
}
