/*
 * Wraps an ErrorDialogAction as a plain no-argument function that runs the action on each invoke.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.dynamiclinks.ErrorDialogAction

internal class DynamicLinkCallback(private val action: ErrorDialogAction) : () -> Unit {
    override fun invoke() = action()
}
