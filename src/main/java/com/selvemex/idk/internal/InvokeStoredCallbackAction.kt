/*
 * Runs the held fragment's backAction each time this action is invoked.
 */
package com.selvemex.idk.internal

internal class InvokeStoredCallbackAction(private val holder: RegisterConfirmEmailFragment) : () -> Unit {
    override fun invoke() {
        holder.backAction()
    }
}
