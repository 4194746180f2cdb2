/*
 * Callback that ends a suspended Product request in failure: invoking it resumes the continuation
 * by throwing the SDK error.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.Product
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

class ProductResumer(private val continuation: Continuation<Product>) : (SelvemexSDKError) -> Unit {

    override fun invoke(error: SelvemexSDKError) {
        continuation.resumeWithException(error)
    }
}
