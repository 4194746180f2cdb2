/*
 * Takes the requester icon and signing flag and publishes a loaded UI state: the loader is hidden
 * and accept-invitation is shown. The icon background shows only when signing, and the description
 * text is built from the captured AuthorizationInfo.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import com.selvemex.idk.workflow.remotelogin.cer.requiredproduct.CERRequiredProductViewModel
import com.selvemex.sdk.AuthorizationInfo

internal class RequiredProductBitmapHandler(
    private val viewModel: CERRequiredProductViewModel,
    private val authorizationInfo: AuthorizationInfo): (Bitmap?, Boolean) -> Unit {

    override fun invoke(authProviderIcon: Bitmap?, isSigning: Boolean) {
        viewModel.loadingState.value = CERRequiredProductUiState(
            requesterLogo = authProviderIcon,
            isRequesterLogoBackgroundVisible = isSigning,
            description = viewModel.requiredProductTextProvider.buildAuthorizationText(authorizationInfo),
            loadingVisible = false,
            acceptInvitationVisible = true)
    }
}
