/*
 * Converts a remote product resource into a Product via the repository and passes it to onSuccess,
 * reporting failures to onError instead.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.Product
import com.selvemex.sdk.network.resources.ProductRemoteResource

internal class FetchProductByInvitationCallback constructor(
    private val onSuccess: (Product) -> (Unit),
    private val owner: ProductRepository,
    private val onError: (SelvemexSDKError) -> (Unit)
) : (ProductRemoteResource) -> (Unit) {
    override fun invoke(resource: ProductRemoteResource) {
        this.catchingDispatchedThrowable {
            onSuccess(owner.convert(remoteResource = resource))
        }
    }

    private fun catchingDispatchedThrowable(block: () -> Unit) {
        // Catches throwables from both conversion and onSuccess itself; each is reported only as
        // RemoteServiceError, dropping the original cause.
        runCatching { block() }
            .onFailure {
                onError(SelvemexSDKError.RemoteServiceError)
            }
    }
}
