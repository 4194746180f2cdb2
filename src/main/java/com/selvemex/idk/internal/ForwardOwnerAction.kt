/*
 * Function object whose invocation calls selectEvent on its SelectTotpFragment owner.
 */
package com.selvemex.idk.internal

internal class ForwardOwnerAction(private val owner: SelectTotpFragment) : () -> Unit {
    override fun invoke() {
        owner.selectEvent()
    }
}
