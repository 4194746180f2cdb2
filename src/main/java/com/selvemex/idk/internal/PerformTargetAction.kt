package com.selvemex.idk.internal

internal class PerformTargetAction(private val target: ActionTarget) : () -> Unit {

    /**
     * Defers target.handleLostAccess() until invoked, and runs it once per invocation.
     */
    override fun invoke() {
        target.handleLostAccess()
    }
}
