/*
 * Drops whatever result it receives and just runs the action.
 */
package com.selvemex.sdk.internal

internal class IgnoreResultCallback(private val action: () -> Unit) : (Any?) -> Unit {
    override fun invoke(p1: Any?) = action()
}
