/*
 * Lets the owning fragment's submitCode be passed as a no-argument action.
 */
package com.selvemex.idk.internal

internal class ResetLambda(
    private val owner: DeleteAccountConfirmFragment
) : () -> Unit {

    override fun invoke() = owner.submitCode()
}
