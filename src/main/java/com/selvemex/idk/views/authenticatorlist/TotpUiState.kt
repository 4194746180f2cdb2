package com.selvemex.idk.views.authenticatorlist

import com.selvemex.idk.internal.TotpResult2
import com.selvemex.sdk.SelvemexSDKError

/**
 * Outcome posted to deleteResult. Both variants carry the totpResult, so the UI can tell which
 * entry it concerns.
 */
internal sealed class TotpUiState {

    /**
     * Indicates a [totpResult] has successfully been removed using the [TOTPService].
     */
    data class Success(val totpResult: TotpResult2) : TotpUiState()

    /**
     * Indicates an error was encountered trying to remove the [totpResult]. The [sdkError] will
     * contain more information about the error.
     */
    data class Error(val totpResult: TotpResult2, val sdkError: SelvemexSDKError) : TotpUiState()
}
