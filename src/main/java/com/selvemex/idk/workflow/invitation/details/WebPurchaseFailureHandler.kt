/*
 * Error callback that fails the pending WebPurchase continuation. Form errors naming an
 * already-redeemed outcome are translated into the corresponding FetchError through the fetcher
 * companion. All other errors resume the continuation as they arrived.
 */
package com.selvemex.idk.workflow.invitation.details

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.WebPurchase
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class WebPurchaseFailureHandler(
    private val fetcher: InvitationDetailsFetcher,
    private val continuation: Continuation<WebPurchase>
) : (SelvemexSDKError) -> Unit {
    override fun invoke(error: SelvemexSDKError) {
        (error as? SelvemexSDKError.FormError)?.let {
            InvitationDetailsFetcher.findFetchError(fetcher, it.errorItems)
        }?.let {
            continuation.resumeWithException(it)
        } ?: continuation.resumeWithException(error)
    }
}
