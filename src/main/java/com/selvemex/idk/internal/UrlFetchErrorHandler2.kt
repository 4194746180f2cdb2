/*
 * Error callback that resumes the waiting Continuation<URL?> by throwing the received SDK error at
 * its suspension point.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class UrlFetchErrorHandler2(
    private val continuation: Continuation<URL?>
) : ((SelvemexSDKError) -> Unit) {

    override fun invoke(it: SelvemexSDKError) {
        continuation.resumeWithException(it)
    }
}
