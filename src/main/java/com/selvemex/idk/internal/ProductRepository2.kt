/*
 * Turns callback-based ProductService fetches into suspend functions, each resuming its coroutine
 * from the success or failure callback. getAllProducts turns a NotFound error into an empty list,
 * while getProduct passes every error through. getProducts fetches each scope in parallel on the
 * IO dispatcher, merges the lists, keeps the first product per id and sorts by name ignoring case.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.Product
import com.selvemex.sdk.ProductService
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

internal class ProductRepository2(val productService: ProductService) : ProductRepository {

    override suspend fun getAllProducts(): List<Product> = suspendCoroutine { continuation ->
        productService.fetchAllProducts(
            success = { products -> continuation.resume(products) },
            failure = { error ->
                // A missing product list counts as an empty one
                if (error is SelvemexSDKError.NotFound) {
                    continuation.resume(emptyList())
                } else {
                    continuation.resumeWithException(error)
                }
            },
        )
    }

    override suspend fun getProduct(externalReference: String): Product = suspendCoroutine { continuation ->
        productService.fetchProductByCompanyExternalReference(
            companyExternalReference = externalReference,
            success = { products -> continuation.resume(products) },
            failure = { continuation.resumeWithException(it) }
        )
    }

    override suspend fun getProducts(scopes: List<String>): List<Product> = withContext(Dispatchers.IO) {
        // Each scope runs as its own async child, so if one fetch fails, awaitAll throws and the
        // sibling fetches are cancelled; no scopes gives an empty list. Example: results with ids
        // [1,2] and [2,3] give 1,2,3.
        scopes.map { scope ->
            async {
                suspendCoroutine { continuation ->
                    productService.fetchProductsByScope(
                        scope = scope,
                        success = ProductListContinuation(continuation),
                        failure = ProductsResumeHandler(continuation)
                    )
                }
            }
        }.awaitAll().flatten().distinctBy { it.id }.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
    }
}
