/*
 * Resumes a coroutine awaiting a smart card list by throwing the SDK error there, so that call
 * fails instead of returning.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class SmartCardListErrorResume(
    private val continuation: Continuation<List<SmartCard>>
): Function1<SelvemexSDKError, Unit> {

    override fun invoke(e: SelvemexSDKError) = continuation.resumeWithException(e)
}
