/*
 * Runs the account deactivation confirmation as a suspend step: it passes the view model's payload
 * and the token to the user service, with callbacks that write the outcome into the view model
 * state.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.profile.dangerzone.deactivateaccount.ConfirmDeactivateAccountViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Confirms the deactivation of the user's account and handles the success/error callbacks accordingly.
 */
internal class ConfirmDeactivateAccountCoroutine(
    private val viewModel: ConfirmDeactivateAccountViewModel,
    private val token: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.userService.confirmAccountDeactivation(
            viewModel.accountDeactivationPayload,
            token,
            DeactivateAccountSuccessCallback(viewModel),
            DeactivateAccountErrorCallback(viewModel)
        )
    }

}
