/*
 * Invoking it retries the held unlock fragment through onRetry.
 */
package com.selvemex.idk.internal

internal class RenewalStopAction(
    private val fragment: AuthenticatorUnlockFragment
) : () -> Unit {

    override fun invoke() {
        fragment.onRetry()
    }
}
