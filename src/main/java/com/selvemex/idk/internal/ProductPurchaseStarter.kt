/*
 * Invoking it starts a purchase by launching PurchaseClosedCoroutine on the fragment's view model
 * scope, passing a flag read from the fragment arguments.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.viewModelScope
import com.selvemex.idk.profile.purchase.ProductPurchaseFragment
import kotlinx.coroutines.launch

/**
 * It starts the purchase process.
 *
 * @property purchaseFragment the source fragment.
 */
internal class ProductPurchaseStarter(
    private val purchaseFragment: ProductPurchaseFragment
) : () -> Unit {

    override fun invoke() {
        val productPurchase = purchaseFragment.viewModel
        // requireArguments throws if the fragment has no arguments, and a missing key reads as
        // false.
        val isFREToken = purchaseFragment.requireArguments().getBoolean("\ud83e\udd23")
        productPurchase.viewModelScope.launch { PurchaseClosedCoroutine(productPurchase, isFREToken).run() }
    }
}
