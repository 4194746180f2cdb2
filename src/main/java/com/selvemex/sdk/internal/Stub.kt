/*
 * Adapts the NoReasonProvided calls to the callback interface SelfiesMissing. Each method builds
 * its call and passes `.o` an anonymous subclass of `access$getLocale$p` that is built with the
 * failure callback. That subclass's component1 receives the nullable result. getProgress and
 * createPurchase hand the result and both callbacks to getInstance.getId. deletePurchase and
 * confirmActions call success directly. Only getProgress also supplies a lambda that maps status
 * codes to errors.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.ActionConfirmationRemoteResource
import com.selvemex.sdk.network.resources.PurchaseProgressRemoteResource
import com.selvemex.sdk.network.resources.PurchaseRemoteResource

internal class Stub(
    private val purchaseClient: NoReasonProvided
) : SelfiesMissing {

    override fun getProgress(purchaseId: String, success: (PurchaseProgressRemoteResource) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // Maps the HTTP status code of a failed request to an SDK error
        purchaseClient.getProgress(purchaseId).o(object : `access$getLocale$p`<PurchaseProgressRemoteResource>(failure, { code, _ ->
            val error = when (code) {
                // For example, 401 gives NotLoggedIn, 500 gives NotSupported, and any other code,
                // such as 404, gives RemoteServiceError. The second lambda argument is ignored.
                401 -> SelvemexSDKError.NotLoggedIn
                500 -> SelvemexSDKError.NotSupported
                else -> SelvemexSDKError.RemoteServiceError
            }
            failure(error)
        }) {
            override fun component1(result: PurchaseProgressRemoteResource?) {
                getInstance.getId(result, failure, success)
            }
        })
    }

    override fun deletePurchase(purchaseId: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // Unlike getProgress, this passes only failure to the base class, with no code-mapping
        // lambda.
        purchaseClient.deletePurchase(purchaseId).o(object : `access$getLocale$p`<Unit>(failure) {
            // The Unit result is discarded, so success runs even when result is null.
            override fun component1(result: Unit?) {
                success()
            }
        })
    }

    override fun createPurchase(productId: String, success: (PurchaseRemoteResource) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // Only product_id is set on a new PurchaseRemoteResource before it is passed to
        // createPurchase.
        return purchaseClient.createPurchase(PurchaseRemoteResource().apply { product_id = productId }).o(object : `access$getLocale$p`<PurchaseRemoteResource>(failure) {
            override fun component1(result: PurchaseRemoteResource?) {
                getInstance.getId(result, failure, success)
            }
        })
    }

    override fun confirmActions(purchaseId: String, actionsToConfirm: List<String>, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // The list is assigned to confirm unchanged, so an empty list is passed through as it is.
        purchaseClient.confirmActions(purchaseId, ActionConfirmationRemoteResource().apply { confirm = actionsToConfirm }).o(object : `access$getLocale$p`<Unit>(failure) {
            override fun component1(result: Unit?) {
                success()
            }
        })
    }
}
