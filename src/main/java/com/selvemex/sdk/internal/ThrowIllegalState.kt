/*
 * A function object that throws IllegalStateException through fail each time it is invoked.
 */
package com.selvemex.sdk.internal

internal object ThrowIllegalState : () -> Nothing {
    override fun invoke(): Nothing = fail()
    fun fail(): Nothing = throw IllegalStateException()
}
