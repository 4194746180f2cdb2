/*
 * Reports the outcome of the smart card selection path as one-shot view states on
 * ReauthenticateViewModel. Any AuthenticateSolution becomes success, a reset becomes a
 * FlowCancelled error, and isReady posts cancellation.
 */
package com.selvemex.idk.reauthenticate

import com.selvemex.idk.internal.AuthenticateSolution
import com.selvemex.idk.internal.OneShotEvent
import com.selvemex.idk.internal.ResultHolder
import com.selvemex.idk.utils.SelvemexIDKError

internal class ReauthenticateCallback(
    private val viewModel: ReauthenticateViewModel
) : ResultHolder<Any> {

    override fun set(solution: Any) {
        // This cast only checks the type, throwing ClassCastException for any other value. The
        // solution itself is not passed on.
        solution as AuthenticateSolution
        viewModel._stateLiveData.value =
            OneShotEvent(ReauthenticateViewModel.ViewState.SuccessState)
    }

    override fun reset() {
        viewModel._stateLiveData.value =
            OneShotEvent(
                ReauthenticateViewModel.ViewState.ErrorState(
                    SelvemexIDKError.FlowCancelled
                )
            )
    }

    override fun isReady(): Boolean {
        viewModel._stateLiveData.value =
            OneShotEvent(ReauthenticateViewModel.ViewState.CancelledState)
        return true
    }
}
