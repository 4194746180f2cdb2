/*
 * Callable that re-runs the fragment's condition check on each invocation.
 */
package com.selvemex.idk.workflow.locallogin.remotesmartcard

internal class RefreshLambda(private val fragment: RemoteSmartCardLoginFragment) : () -> Unit {

    override fun invoke() {
        fragment.checkCondition()
    }
}
