/*
 * Wraps the unlock fragment's onRetry as a no-argument action for callers expecting a function.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockFragment

internal class UnlockAuthenticateFunction(
    private val unlockAction: AuthenticatorUnlockFragment
) : () -> Unit {

    override fun invoke() = unlockAction.onRetry()
}
