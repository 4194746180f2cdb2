/*
 * Adapts the owning fragment's onConfirm into a plain no-argument function value.
 */
package com.selvemex.idk.internal

internal class DismissCallback(private val owner: DeactivateAccountStartFragment) : () -> Unit {
    override fun invoke() = owner.onConfirm()
}
