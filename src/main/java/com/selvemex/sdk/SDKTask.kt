package com.selvemex.sdk

/**
 * Handle for stopping work already started; cancel returns nothing.
 */
interface SDKTask {
    /**
     * Cancel the task
     */
    fun cancel()
}
