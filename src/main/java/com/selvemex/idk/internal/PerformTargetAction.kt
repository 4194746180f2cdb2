package com.selvemex.idk.internal

internal class PerformTargetAction(private val target: ActionTarget) : () -> Unit {

    /**
     * Defers target.perform() until invoked, and runs it once per invocation.
     */
    override fun invoke() {
        target.perform()
    }
}
