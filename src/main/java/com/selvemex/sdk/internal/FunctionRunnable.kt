/*
 * Runs the stored action through ActionInvoker.runAction when kind is 0, and calls it directly for
 * any other kind.
 */
package com.selvemex.sdk.internal

class FunctionRunnable(val action: () -> Unit, val kind: Int): Runnable {
    override fun run() {
        when (kind) {
            0 -> ActionInvoker.runAction(action)
            else -> action()
        }
    }
}
