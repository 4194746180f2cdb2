/*
 * Contract for downloading an image's raw bytes, reported through success or failure callbacks.
 */
package com.selvemex.sdk.services.images

import com.selvemex.sdk.SelvemexSDKError
import java.net.URL

internal interface InternalImageFetchingService {
    fun fetchImage(url: URL, success: (ByteArray) -> Unit, failure: (SelvemexSDKError) -> Unit)
}
