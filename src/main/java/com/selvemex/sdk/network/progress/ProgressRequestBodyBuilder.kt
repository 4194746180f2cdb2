/*
 * Declares how a caller wraps a request body with a progress callback.
 */
package com.selvemex.sdk.network.progress

import okhttp3.RequestBody

interface ProgressRequestBodyBuilder {
    fun createProgressRequestBody(requestBody: RequestBody, progress: (Float) -> Unit): RequestBody
}
