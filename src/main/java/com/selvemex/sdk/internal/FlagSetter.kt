/*
 * Sets the shared flag to true when invoked with false; true leaves it unchanged.
 */
package com.selvemex.sdk.internal

import kotlin.jvm.internal.Ref

internal class FlagSetter(private val ref: Ref.BooleanRef) : (Boolean) -> Unit {
    fun setFlag(flag: Boolean) {
        if (!flag) {
            ref.element = true
        }
    }

    override fun invoke(p1: Boolean) {
        setFlag(p1)
    }
}
