/*
 * Error callback that resumes the suspended caller with a null Bitmap, discarding which SDK error
 * occurred.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import com.selvemex.sdk.SelvemexSDKError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeNullOnErrorAction(private val continuation: Continuation<Bitmap?>) : (
    SelvemexSDKError
) -> Unit {

    override fun invoke(error: SelvemexSDKError) {
        continuation.resume(null)
    }
}
