/*
 * A no-argument action that calls goBack on the held AccountDeactivatedFragment3.
 */
package com.selvemex.idk.internal

internal class EnterPasswordDismissAction(private val viewModel: AccountDeactivatedFragment3<*>) : () -> Unit {
    override fun invoke() = viewModel.goBack()
}
