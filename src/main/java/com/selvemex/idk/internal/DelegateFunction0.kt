/*
 * Wraps the owner's onCredentialsLoaded call as a no-argument function.
 */
package com.selvemex.idk.internal

internal class DelegateFunction0(
    private val owner: DeactivateAccountConfirmFragment
) : () -> Unit {
    override fun invoke() = owner.onCredentialsLoaded()
}
