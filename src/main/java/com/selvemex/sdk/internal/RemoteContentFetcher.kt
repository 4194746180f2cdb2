/*
 * Fetches a URL's content as bytes through ContentApi, wiring the caller's success and error
 * lambdas into a LoginCallback.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import java.net.URL

internal class RemoteContentFetcher(
        private val contentApi: ContentApi) :
        ContentFetcher {


    override fun fetch(
            url: URL,
            onSuccess: (ByteArray) -> Unit,
            onError: (SelvemexSDKError) -> Unit) {
        // onError goes in twice, directly and inside StatusErrorHandler, so status-code failures
        // and other errors reach the same caller lambda.
        contentApi.request(url.toString())
                .r(LoginCallback(
                        errorHandler = onError,
                        bodyHandler = onSuccess,
                        statusHandler = StatusErrorHandler(errorHandler = onError)
                ))
    }
}
