/*
 * Fetches an image through the SDK and delivers either a decoded Bitmap or a failure call. A null
 * URL fails at once without a request.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import com.selvemex.sdk.SelvemexSDK
import java.net.URL

internal class ImageFetcher(val sdk: SelvemexSDK = SelvemexSDK.getInstance()) {

    fun fetchBitmap(url: URL?, success: (Bitmap) -> Unit, failure: () -> Unit) {
        url?.let {
            sdk.fetchImage(it, ImageFetchSuccessCallback(failure, success), ImageFetchFailureCallback(failure))
        } ?: failure()
    }
}
