/*
 * Adapts a coroutine continuation into a callback that takes a product list and resumes the
 * continuation with it.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.Product
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ProductListContinuation(
    private val continuation: Continuation<List<Product>>
) : (List<Product>) -> Unit {
    override fun invoke(product: List<Product>) {
        continuation.resume(product)
    }
}
