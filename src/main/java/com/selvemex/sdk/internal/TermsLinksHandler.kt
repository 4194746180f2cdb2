package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal object TermsLinksHandler : (Int, List<ErrorResource>) -> Unit {
    override fun invoke(
        mode: Int,
        data: List<ErrorResource>
    ) {
        // Error responses are not mapped to anything here
        SelvemexSDKError.RemoteServiceError
    }
}
