/*
 * Computes the PurchaseClosed state when a purchase flow ends, comparing the last used smart card,
 * completed purchases and pending or rejected purchases against the view model's card, attempt
 * count and current product. Its only output is the value written to purchaseState.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.profile.purchase.ProductPurchaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PurchaseClosedCoroutine(
    private val viewModel: ProductPurchaseViewModel,
    private val closedWithSuccess: Boolean
) {

    suspend fun run() {

        // The card lookup runs on the IO dispatcher.
        val lastUsedSmartCard = withContext(Dispatchers.IO) {
            viewModel.smartCardRepository.fetchLastUsedSmartCard()
        }
        val allCompletedPurchases = ProductFilters.filterPurchases(
            viewModel.productRepository.getAllProducts(),
            CompletedPurchaseCheck
        )
        val allPendingOrRejectedPurchases = ProductFilters.filterPurchases(
            viewModel.productRepository.getAllProducts(),
            PendingOrRejectedStateCheck
        )

        val isCurrentProductInProgress =
            allPendingOrRejectedPurchases.any { it.product.id == viewModel.productPurchase.product.id }

        // Completion means completed purchases exceed attempts, e.g. 3 completed against 2
        // attempts yields true.
        viewModel.purchaseState.value = PurchaseState2.PurchaseClosed(
            isNewSmartCardRequired = lastUsedSmartCard != viewModel.smartCard,
            closedWithSuccess,
            productPurchaseCompleted = allCompletedPurchases.size > viewModel.attempts,
            isCurrentProductInProgress
        )
    }
}
