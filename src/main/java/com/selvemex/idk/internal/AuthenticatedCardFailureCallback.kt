/*
 * Forwards an SDK error unchanged to the authenticated creation view model's failureCallback, so
 * it can be passed wherever a (SelvemexSDKError) -> Unit is expected.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.authenticated.AuthenticatedSmartCardCreationViewModel
import com.selvemex.sdk.SelvemexSDKError

internal class AuthenticatedCardFailureCallback(private val viewModel: AuthenticatedSmartCardCreationViewModel) : (SelvemexSDKError) -> Unit {
    override fun invoke(error: SelvemexSDKError) {
        viewModel.failureCallback.invoke(error)
    }
}
