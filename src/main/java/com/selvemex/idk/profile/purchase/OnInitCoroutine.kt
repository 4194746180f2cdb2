/*
 * Prepares the product purchase screen. run stores in attempts how many products pass the
 * completed-purchase filter, then loads the last-used smart card on the IO dispatcher, then picks
 * a web URL and posts it on navigationEvents as LoadUrl, so both fields are set before that event
 * is posted. The two private overloads turn the callback-based productService call into a suspend
 * call with suspendCoroutine on the IO dispatcher and return the fetched webLoginUrl.
 */
package com.selvemex.idk.profile.purchase

import com.selvemex.idk.internal.CompletedPurchaseCheck
import com.selvemex.idk.internal.ProductFilters
import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.idk.internal.ResumeWithExceptionReference
import com.selvemex.idk.internal.WebPurchaseResumer
import com.selvemex.sdk.WebPurchase
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OnInitCoroutine(private val viewModel: ProductPurchaseViewModel) {
    suspend fun run() {
        val allProducts = viewModel.productRepository.getAllProducts()
        viewModel.attempts = ProductFilters.filterPurchases(allProducts, CompletedPurchaseCheck).size
        viewModel.smartCard = withContext(Dispatchers.IO) {
            viewModel.smartCardRepository.fetchLastUsedSmartCard()
        }

        // A set returnUrl wins; otherwise a non-null productCode is used directly as the URL, and
        // only when both are null is a web purchase fetched for productPurchase.
        val url = if (viewModel.returnUrl == null) {
            (viewModel.productCode ?: fetchWebPurchaseUrl(viewModel.productPurchase))
        } else {
            fetchWebPurchaseUrl(viewModel.returnUrl)
        }

        viewModel.navigationEvents.value = ProductPurchaseState.LoadUrl(url)
    }

    private suspend fun fetchWebPurchaseUrl(purchase: CombinedProductPurchase) = withContext(Dispatchers.IO) {
        suspendCoroutine<WebPurchase> { continuation ->
            viewModel.productService.fetchWebPurchase(
                purchase.product,
                purchase.purchase?.id,
                WebPurchaseResumer(continuation),
                ResumeWithExceptionReference(continuation),
            )
        }
    }.webLoginUrl

    private suspend fun fetchWebPurchaseUrl(returnUrl: String) = withContext(Dispatchers.IO) {
        suspendCoroutine<WebPurchase> { continuation ->
            viewModel.productService.fetchWebPurchase(
                returnUrl,
                WebPurchaseResumer(continuation),
                ResumeWithExceptionReference(continuation),
            )
        }
    }.webLoginUrl
}
