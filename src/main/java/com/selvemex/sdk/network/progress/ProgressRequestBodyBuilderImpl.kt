/*
 * Implements the builder by wrapping each given body in a ProgressRequestBody that forwards the
 * fraction-written callback.
 */
package com.selvemex.sdk.network.progress

import okhttp3.RequestBody

internal class ProgressRequestBodyBuilderImpl : ProgressRequestBodyBuilder {
    override fun createProgressRequestBody(
        requestBody: RequestBody,
        progress: (Float) -> Unit,
    ): RequestBody = ProgressRequestBody(requestBody, progress)
}
