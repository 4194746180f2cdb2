/*
 * Sends the deletion code and the view model's payload to userService, then writes the outcome
 * into mutableState: Success, Dismissed when the view model judges the code invalid, or
 * SdkErrorResult carrying any other error.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.profile.dangerzone.deleteaccount.ConfirmDeleteAccountViewModel

internal class ConfirmDeleteAccountCoroutine(private val viewModel: ConfirmDeleteAccountViewModel, val deletionCode: String) {

    fun run() {
        viewModel.userService.confirmAccountDeletion(viewModel.accountDeletionPayload, deletionCode, {
            // success
            viewModel.mutableState.value = ConfirmDeleteAccountResult.Success
        }, {
            // failure. Check error code:
            if(viewModel.isConfirmationCodeInvalid(it)) {
                viewModel.mutableState.value = ConfirmDeleteAccountResult.Dismissed
            } else {
                viewModel.mutableState.value = ConfirmDeleteAccountResult.SdkErrorResult(it)
            }
        })
    }
}
