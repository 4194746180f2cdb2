/*
 * On successful account deactivation, sets the view model state to AuthResult.Dismissed; the
 * returned payload is not read.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.profile.dangerzone.deactivateaccount.ConfirmDeactivateAccountViewModel
import com.selvemex.sdk.AccountDeactivationPayload

internal class DeactivateAccountSuccessCallback(
    private val viewModel: ConfirmDeactivateAccountViewModel
) : (AccountDeactivationPayload) -> Unit {
    override fun invoke(
        payload: AccountDeactivationPayload
    ) {
        viewModel.state.value = AuthResult.Dismissed
    }
}
