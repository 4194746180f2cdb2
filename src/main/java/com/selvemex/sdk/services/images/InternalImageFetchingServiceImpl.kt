/*
 * Downloads an image by passing the URL's string form to the Retrofit client and enqueuing the
 * call. The outcome is turned into callbacks: the body bytes go to success, and HTTP errors become
 * SDK errors passed to failure.
 */
package com.selvemex.sdk.services.images

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.services.images.remote.ImageFetchingClient
import com.selvemex.sdk.utils.ErrorParsingCallback
import com.selvemex.sdk.utils.ifNotNullBody
import okhttp3.ResponseBody
import java.net.URL

internal class InternalImageFetchingServiceImpl(private val client: ImageFetchingClient) :
    InternalImageFetchingService {
    override fun fetchImage(
        url: URL,
        success: (ByteArray) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        client.fetchImage(url.toString()).enqueue(object :
            ErrorParsingCallback<ResponseBody>(failure, { errorCode, _ ->
                val error = when (errorCode) {
                    401 -> SelvemexSDKError.NotLoggedIn
                    404 -> SelvemexSDKError.NotFound
                    else -> SelvemexSDKError.RemoteServiceError
                }
                failure(error)
            }) {
            override fun onSuccessfulResponse(body: ResponseBody?) {
                body.ifNotNullBody(failure) {
                    // bytes() reads the whole image into memory before success runs.
                    success(it.bytes())
                }
            }
        })
    }
}
