/*
 * Resumes a waiting bitmap coroutine with null on any SDK error and ignores the error, so failure
 * reaches the caller as a missing bitmap.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import com.selvemex.sdk.SelvemexSDKError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class BitmapErrorCallback(
    private val continuation: Continuation<Bitmap?>
) : (SelvemexSDKError) -> Unit {
    override fun invoke(error: SelvemexSDKError) {
        continuation.resume(null)
    }
}
