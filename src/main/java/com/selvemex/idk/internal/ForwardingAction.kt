/*
 * Calls closeAction on the held Select2FAFragment each time it is invoked.
 */
package com.selvemex.idk.internal

internal class ForwardingAction(private val holder: Select2FAFragment) : Function0<Unit> {
    override fun invoke() {
        holder.closeAction()
    }

}
