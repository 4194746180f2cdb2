package com.selvemex.idk.internal

internal class RunFinishAction(private val accountDeactivatedFragment: AccountDeactivatedFragment3<*>) :
    Function0<Unit> {
    override fun invoke() {
        // Wraps goBack as a zero-argument function so it can be passed as a callback.
        accountDeactivatedFragment.goBack()
    }
}
