/*
 * Adapts a result callback into a no-argument function that invokes it with null.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.generic.terms.ContinueResultCallback

internal class LoginStateCallbackInvoker(
    private val callback: ContinueResultCallback
): Function0<Unit> {

    override fun invoke() = callback.invoke(null)
}
