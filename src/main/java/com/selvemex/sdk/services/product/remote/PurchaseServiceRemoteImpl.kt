/*
 * Carries out PurchaseServiceRemote by enqueuing each PurchaseClient call with an
 * ErrorParsingCallback built from the caller's failure lambda. Create and progress results go
 * through ifNotNullBody, while cancel and confirm call success without reading a body. Only the
 * progress poll supplies its own status-code mapping.
 */
package com.selvemex.sdk.services.product.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.ActionConfirmationRemoteResource
import com.selvemex.sdk.network.resources.PurchaseProgressRemoteResource
import com.selvemex.sdk.network.resources.PurchaseRemoteResource
import com.selvemex.sdk.utils.ErrorParsingCallback
import com.selvemex.sdk.utils.ifNotNullBody

internal class PurchaseServiceRemoteImpl(
    private val purchaseClient: PurchaseClient
) : PurchaseServiceRemote {

    override fun startPurchaseForProduct(
        productId: String,
        success: (purchase: PurchaseRemoteResource) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    ) {
        // Only product_id is set on the request resource; success gets the purchase parsed from
        // the response.
        purchaseClient.createPurchase(PurchaseRemoteResource(product_id = productId)).enqueue(object : ErrorParsingCallback<PurchaseRemoteResource>(failure) {
            override fun onSuccessfulResponse(body: PurchaseRemoteResource?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }

    override fun cancelPurchaseForProduct(
        purchaseId: String,
        success: () -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    ) {
        purchaseClient.cancelPurchase(purchaseId).enqueue(object : ErrorParsingCallback<Unit>(failure) {
            // Any successful status triggers success, even with an empty body, because the Unit
            // body is ignored.
            override fun onSuccessfulResponse(body: Unit?) = success()
        })
    }

    override fun getPurchaseProgress(
        purchaseId: String,
        success: (progress: PurchaseProgressRemoteResource) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    ) {
        purchaseClient.getPurchaseProgress(purchaseId).enqueue(object : ErrorParsingCallback<PurchaseProgressRemoteResource>(failure, { code, _ ->
            failure(when(code) {
                // Here 500 maps to NotSupported, unlike the product calls, and a 404, for example,
                // falls through to RemoteServiceError.
                401 -> SelvemexSDKError.NotLoggedIn
                500 -> SelvemexSDKError.NotSupported
                else -> SelvemexSDKError.RemoteServiceError
            })
        }) {
            override fun onSuccessfulResponse(body: PurchaseProgressRemoteResource?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }

    override fun confirmPurchaseAction(
        purchaseId: String,
        actionsToConfirm: List<String>,
        success: () -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    ) {
        // Wraps the list in ActionConfirmationRemoteResource as its confirm field; an empty list
        // is sent as is.
        purchaseClient.confirmPurchaseActions(purchaseId, ActionConfirmationRemoteResource(confirm = actionsToConfirm)).enqueue(object : ErrorParsingCallback<Unit>(failure) {
            override fun onSuccessfulResponse(body: Unit?) = success()
        })
    }
}
