/*
 * Calls onDone whatever Boolean arrives, so success and failure end the same way.
 */
package com.selvemex.sdk.internal

internal class getMessage3_3_5(private val onDone: () -> Unit) :
    Function1<Boolean, Unit> {
    override fun invoke(succeeded: Boolean) {
        onDone()
    }
}
