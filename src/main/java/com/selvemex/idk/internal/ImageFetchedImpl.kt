/*
 * Loads the requester logo from an AuthorizationInfo as a Bitmap, preferring the dark URL when
 * dark is set, by suspending on the SDK's callback-based fetchImage and then passing the result to
 * the caller's callback.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.SelvemexSDK
import java.net.URL
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class ImageFetchedImpl(private val sdk: SelvemexSDK = SelvemexSDK.getInstance()) : AuthorizationBitmapCallback {
    override suspend fun loadBitmap(info: AuthorizationInfo, dark: Boolean, callback: (Bitmap?, Boolean) -> Unit) {
        // Both the ByteArrayToBitmapCallback and the last lambda given to fetchImage resume this
        // continuation; with no URL it resumes with null at once.
        val bitmap = suspendCoroutine<Bitmap?> { continuation ->
            val url: URL? = if (dark) {
                info.requesterLogoUrlDark ?: info.requesterLogoUrl
            } else {
                info.requesterLogoUrl
            }

            url?.let {
                sdk.fetchImage(it, ByteArrayToBitmapCallback(continuation), {
                    continuation.resume(null)
                })
            } ?: continuation.resume(null)
        }
        // true when a dark logo was wanted but only the regular logo could be loaded
        callback(bitmap, bitmap != null && dark && info.requesterLogoUrlDark == null)
    }
}
