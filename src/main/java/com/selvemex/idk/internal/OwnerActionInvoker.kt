/*
 * Function object that invokes the condition lambda held by its RegisterConfirmEmailFragment
 * owner.
 */
package com.selvemex.idk.internal

internal class OwnerActionInvoker(private val owner: RegisterConfirmEmailFragment) : () -> Unit {
    override fun invoke() {
        owner.condition.invoke()
    }
}
