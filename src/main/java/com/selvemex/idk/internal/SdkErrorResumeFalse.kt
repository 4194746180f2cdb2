/*
 * Resumes the waiting coroutine with false for any SDK error, turning an error callback into a
 * Boolean.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SdkErrorResumeFalse(private val continuation: Continuation<Boolean>) : (SelvemexSDKError) -> Unit {

	override fun invoke(error: SelvemexSDKError) {
		continuation.resume(false)
	}
}
