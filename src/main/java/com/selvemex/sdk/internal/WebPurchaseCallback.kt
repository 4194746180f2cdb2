package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.WebPurchase
import com.selvemex.sdk.network.resources.WebPurchaseRemoteResource

/**
 * Turns a web purchase resource into a [WebPurchase]; a resource without a
 * web login URL is reported as a remote service error.
 */
internal class WebPurchaseCallback(
    private val onError: (SelvemexSDKError) -> Unit,
    private val onSuccess: (WebPurchase) -> Unit
) : (WebPurchaseRemoteResource) -> Unit {
    override fun invoke(webPurchaseRemoteResource: WebPurchaseRemoteResource) {
        when {
            webPurchaseRemoteResource.web_login_url != null -> {
                onSuccess(
                    WebPurchase(
                        webPurchaseRemoteResource.product_id,
                        webPurchaseRemoteResource.purchase_id,
                        webPurchaseRemoteResource.web_login_url,
                        webPurchaseRemoteResource.invitation_code
                    )
                )
            }
            else -> {
                onError(SelvemexSDKError.RemoteServiceError)
            }
        }
    }
}
