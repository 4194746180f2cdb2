/*
 * When invoked, resets the status view and then restarts it, in that order.
 */
package com.selvemex.idk.internal

internal class ResetAndRestartAction(private val owner: DeactivateAccountConfirmFragment) : Function0<Unit> {
    override fun invoke() {
        owner.binding.statusView.reset()
        owner.binding.statusView.restart()
    }
}
