/*
 * Suspends while the repository fetches the TOTP by the details' id, then posts it to
 * totpOnDeviceState as FetchedTOTP.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.locallogin.entertotp.EnterTOTPViewModel
import com.selvemex.sdk.TOTPDetails

internal suspend fun fetchTotp(viewModel: EnterTOTPViewModel, details: TOTPDetails) {
    val totp = viewModel.totpRepository.fetchTOTP(details.id)
    viewModel.totpOnDeviceState.postValue(FetchedTOTP(totp))
}
