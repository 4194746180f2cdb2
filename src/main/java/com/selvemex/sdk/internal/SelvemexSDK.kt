/*
 * Routes purchase operations from an SDK-level interface to a PurchaseApi, with evidence
 * submission as the interface's one declared method. Each repository method builds a request from
 * its arguments and hands `r` a purchase-specific subclass of ApiCallback that holds the caller's
 * result and error lambdas. Successful purchase and progress responses go through the resource's
 * deliver functions, which also receive onError. Only the progress request supplies its own
 * mapping from failed status codes to SDK errors.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.Evidence
import com.selvemex.sdk.network.resources.ActionConfirmationRemoteResource
import com.selvemex.sdk.network.resources.PurchaseProgressRemoteResource
import com.selvemex.sdk.network.resources.PurchaseRemoteResource

interface SelvemexSDK {
    /**
     * Submits the [evidence], reporting progress through [onProgress].
     */
    fun submitEvidence(
        evidence: Evidence,
        onProgress: (progress: Float) -> Unit,
        onComplete: () -> Unit,
        onError: (error: SelvemexSDKError) -> Unit,
    )

    /**
     * Keeps no state besides the api, so each call's outcome depends only on its arguments and
     * callbacks.
     */
    class RemotePurchaseRepository(
        private val api: PurchaseApi,
    ) : PurchaseRepository {
        // The token is wrapped into a PurchaseRemoteResource as the request payload, unlike the
        // other methods, which pass it as a plain string.
        override fun fetchPurchase(
            purchaseToken: String,
            onResult: (purchase: PurchaseRemoteResource) -> Unit,
            onError: (error: SelvemexSDKError) -> Unit
        ) = api.requestPurchase(PurchaseRemoteResource(token = purchaseToken))
            .r(PurchaseCallback(onError, onResult))

        class PurchaseCallback(
            private val onError: (error: SelvemexSDKError) -> Unit,
            private val onResult: (purchase: PurchaseRemoteResource) -> Unit,
        ) : ApiCallback<PurchaseRemoteResource>(onError) {
            override fun onSuccess(data: PurchaseRemoteResource) =
                data.deliverPurchase(onError, onResult)
        }

        override fun fetchPurchaseProgress(
            purchaseToken: String,
            onResult: (status: PurchaseProgressRemoteResource) -> Unit,
            onError: (error: SelvemexSDKError) -> Unit
        ) = api.requestPurchaseProgress(purchaseToken)
            .r(PurchaseProgressCallback(onError, onResult) { code, _ ->
                // Maps the HTTP status code of a failed request to an SDK error
                when (code) {
                    // For example, 500 gives NotSupported, 401 gives NotLoggedIn and 404 falls
                    // through to RemoteServiceError; the ApiError list is ignored in every case.
                    500 -> onError(SelvemexSDKError.NotSupported)
                    401 -> onError(SelvemexSDKError.NotLoggedIn)
                    else -> onError(SelvemexSDKError.RemoteServiceError)
                }
            })

        // Unlike PurchaseCallback, this forwards a status-code handler to ApiCallback alongside
        // onError.
        class PurchaseProgressCallback(
            private val onError: (error: SelvemexSDKError) -> Unit,
            private val onResult: (status: PurchaseProgressRemoteResource) -> Unit,
            errorCallback: (Int, List<ApiError>) -> Unit,
        ) : ApiCallback<PurchaseProgressRemoteResource>(onError, errorCallback) {
            override fun onSuccess(data: PurchaseProgressRemoteResource) =
                data.deliverPurchaseProgress(onError, onResult)
        }

        override fun confirmPurchase(
            purchaseToken: String,
            onResult: () -> Unit,
            onError: (error: SelvemexSDKError) -> Unit
        ) = api.requestPurchaseConfirmation(purchaseToken)
            .r(DoneCallback(onError, onResult))

        // onError is not kept as a property here; it is only handed to ApiCallback, since success
        // needs no error path.
        class DoneCallback(
            onError: (error: SelvemexSDKError) -> Unit,
            private val onDone: () -> Unit,
        ) : ApiCallback<Unit>(onError) {
            override fun onSuccess(data: Unit) = onDone()
        }

        class DoneCallbackAlt(
            onError: (error: SelvemexSDKError) -> Unit,
            private val onDone: () -> Unit,
        ) : ApiCallback<Unit>(onError) {
            override fun onSuccess(data: Unit) = onDone()
        }

        // The action ids become the request body, while the token goes as a separate argument.
        override fun submitActions(
            token: String,
            actionIds: List<String>,
            onResult: () -> Unit,
            onError: (error: SelvemexSDKError) -> Unit
        ) = api.requestActionConfirmation(
            token,
            ActionConfirmationRemoteResource(actionIds),
        ).r(DoneCallbackAlt(onError, onResult))
    }
}
