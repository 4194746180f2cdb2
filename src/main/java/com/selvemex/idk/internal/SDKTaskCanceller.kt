package com.selvemex.idk.internal

import com.selvemex.sdk.SDKTask

/**
 * Cancels the SDK task when the coroutine waiting for it is cancelled (timeout, a newer login, the
 * view model cleared).
 */
internal class SDKTaskCanceller(private val task: SDKTask) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        task.cancel()
    }
}
