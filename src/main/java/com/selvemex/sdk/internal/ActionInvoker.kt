package com.selvemex.sdk.internal

/**
 * Written from its caller (kind 0 of FunctionRunnable): runs the action it is handed; only the member
 * that caller uses.
 */
internal object ActionInvoker {
    fun runAction(action: () -> Unit) = action()
}
