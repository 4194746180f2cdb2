/*
 * Forwards each invocation to the SMS fragment's retry.
 */
package com.selvemex.idk.internal

class RetryInvoker(private val owner: EnterSmsFragment) : () -> Unit {
    override fun invoke() {
        owner.retry()
    }
}
