/*
 * Handles any SDK error on the account-deactivated screen by setting its view model state to an
 * SDK-error login result wrapping it.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.generic.accdeactivated.AccountDeactivatedViewModel
import com.selvemex.sdk.SelvemexSDKError

internal class AccountDeactivatedErrorHandler(private val viewModel: AccountDeactivatedViewModel) : (SelvemexSDKError) -> Unit {
    override fun invoke(e: SelvemexSDKError) {
        viewModel.state.value = LoginResult2.SDKError(e)
    }
}
