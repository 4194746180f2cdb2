/*
 * Forwards each invocation to retry on the owning DeleteAccountStartFragment.
 */
package com.selvemex.idk.internal

internal class RetryAction(private val owner: DeleteAccountStartFragment) : () -> Unit {

    override fun invoke() {
        owner.retry()
    }
}
