/*
 * Pulls the id string from a SmartCardAuthenticatorRemoteResource response and hands it to onId; a
 * missing resource or id becomes RemoteServiceError.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.errors.BackendError
import com.selvemex.sdk.utils.ErrorParsingCallback
import com.selvemex.sdk.network.resources.SmartCardAuthenticatorRemoteResource

internal class LivenessIdHandler(private val onError: (SelvemexSDKError) -> Unit, private val onId: (String) -> Unit, onFailure: (Int, List<BackendError>) -> Unit): ErrorParsingCallback<SmartCardAuthenticatorRemoteResource>(onError, onFailure) {
    override fun onSuccessfulResponse(p1: SmartCardAuthenticatorRemoteResource?) {
        val id = p1?.id
        // A null body and a null id both end here, since p1?.id yields null for either, and onId
        // is then never called.
        if (id == null) {
            onError(SelvemexSDKError.RemoteServiceError)
            return
        }

        onId(id)
    }
}
