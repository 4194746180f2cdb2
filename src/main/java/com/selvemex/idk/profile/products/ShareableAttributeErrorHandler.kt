/*
 * Handles errors from the shareable-attribute fetch by failing the suspended fetch with the error.
 */
package com.selvemex.idk.profile.products

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ShareableAttribute
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class ShareableAttributeErrorHandler(
    private val viewModel: ProductsViewModel,
    private val continuation: Continuation<List<ShareableAttribute.Attribute>>
) : (SelvemexSDKError) -> Unit {
    override fun invoke(error: SelvemexSDKError) {
        // For NotLoggedIn the continuation is not resumed, so the fetch stays suspended while
        // Loading is posted.
        if (error == SelvemexSDKError.NotLoggedIn) {
            viewModel.productListEvents.postValue(ProductDetailsResult.Loading)
        } else {
            continuation.resumeWithException(error)
        }
    }
}
