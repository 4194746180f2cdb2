/*
 * Bridges an SDK error callback to a suspended caller awaiting a product list: NotFound resumes it
 * with an empty list, while NotLoggedIn and every other error resume it with that failure.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.Product
import kotlin.coroutines.Continuation

internal class ProductsResumeHandler(private val continuation: Continuation<List<Product>>) : (SelvemexSDKError) -> Unit {

    override fun invoke(error: SelvemexSDKError) {
        when (error) {
            is SelvemexSDKError.NotLoggedIn -> continuation.resumeWith(Result.failure(SelvemexSDKError.NotLoggedIn))
            is SelvemexSDKError.NotFound -> continuation.resumeWith(Result.success(emptyList()))
            else -> continuation.resumeWith(Result.failure(error))
        }
    }
}
