package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.SmartCardAuthenticatorRemoteResource

internal class LivenessIdHandler(private val onError: (SelvemexSDKError) -> Unit, private val onId: (String) -> Unit, onFailure: (Int, List<ResponseError>) -> Unit): ResponseHandler<SmartCardAuthenticatorRemoteResource>(onError, onFailure) {
    override fun invoke(p1: SmartCardAuthenticatorRemoteResource?) {
        val id = p1?.id
        if (id == null) {
            onError(SelvemexSDKError.RemoteServiceError)
            return
        }

        onId(id)
    }
}
