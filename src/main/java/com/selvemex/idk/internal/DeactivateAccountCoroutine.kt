/*
 * Requests account deactivation through the view model's user service and maps the callback
 * outcome onto the view model's state, caching any payload it receives.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.profile.dangerzone.deactivateaccount.StartDeactivateAccountViewModel

/** Coroutine body that requests the account deactivation for the [StartDeactivateAccountViewModel]. */
internal class DeactivateAccountCoroutine(private val model: StartDeactivateAccountViewModel) {

    /** Requests the account deactivation and updates the state with the outcome. */
    fun run() {
        model.userService.requestAccountDeactivation(
            { payload ->
                model.dangerZoneCache.deactivationPayload = payload
                model.state.value = AccountDeactivationState.Success(payload)
            },
            { error ->
                model.state.value =
                    when (model.isConfirmationCodeRateLimited(error)) {
                        // A rate-limited confirmation code is not shown as an error: a payload
                        // cached by an earlier success is shown again as success, otherwise the
                        // state goes back to InitialState.
                        true ->
                            model.dangerZoneCache.deactivationPayload?.let {
                                AccountDeactivationState.Success(it)
                            }
                                ?: AccountDeactivationState.InitialState

                        false -> AccountDeactivationState.SDKError(error)
                    }
            }
        )
    }
}
