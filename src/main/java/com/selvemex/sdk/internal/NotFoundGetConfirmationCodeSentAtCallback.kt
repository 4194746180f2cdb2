/*
 * Delivers a fixed value to the completion on the thread that runs this runnable.
 */
package com.selvemex.sdk.internal

internal class NotFoundGetConfirmationCodeSentAtCallback<T>(
    private val completion: (T) -> Unit,
    private val value: T
) : Runnable {
    override fun run() {
        completion(value)
    }
}
