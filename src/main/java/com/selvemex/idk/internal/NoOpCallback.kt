/*
 * Callback object that does nothing when it is invoked.
 */
package com.selvemex.idk.internal

internal object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
