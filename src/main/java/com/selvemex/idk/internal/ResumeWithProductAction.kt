/*
 * Success callback that resumes the suspended caller with the Product it receives.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.Product
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeWithProductAction(private val continuation: Continuation<Product>) : (Product) -> Unit {

    override fun invoke(product: Product) {
        continuation.resume(product)
    }
}
