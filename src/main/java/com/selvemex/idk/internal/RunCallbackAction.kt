/*
 * Forwards each invocation to the owning EnterSmsFragment's noAccessAction.
 */
package com.selvemex.idk.internal

internal class RunCallbackAction(val owner: EnterSmsFragment) : () -> Unit {
    override fun invoke() {
        owner.noAccessAction()
    }
}
