/*
 * Resumes a suspended URL fetch with the SDK error, so the error is thrown where the coroutine
 * waits; a continuation may be resumed only once.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class UrlFetchErrorHandler(
    private val continuation: Continuation<URL?>
) : (SelvemexSDKError) -> Unit {
  override fun invoke(error: SelvemexSDKError) {
    continuation.resumeWithException(error)
  }
}
