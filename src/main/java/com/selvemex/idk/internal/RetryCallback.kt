package com.selvemex.idk.internal

/**
 * Asked to try a failed step again.
 */
internal interface RetryCallback {
    fun retry()
}
