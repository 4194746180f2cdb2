/*
 * Turns a combined product and purchase into the service details screen state and publishes it
 * through LiveData. setPricing builds the whole ServiceDetailsUiState in one assignment, then
 * fetches the logo only when the list had not already loaded it. Lifecycle events go to the
 * breadcrumbs logging view model, which also backs the logging contract by delegation.
 */
package com.selvemex.idk.profile.service.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.R
import com.selvemex.idk.internal.ClearSelectedProductAction
import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.idk.internal.ImageFetcher
import com.selvemex.idk.internal.PriceFormatter
import com.selvemex.idk.internal.ServiceDetailsUiState
import com.selvemex.idk.internal.ServiceImageUpdater
import com.selvemex.idk.profile.products.ProductAdapter
import com.selvemex.sdk.PricingInformation
import com.selvemex.idk.logger.IDKLogger

internal class ServiceDetailsViewModel(
    private val serviceDetailsPricingTextProvider: PriceFormatter,
    private val commonImageFetcher: ImageFetcher,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel, LifecycleAwareViewModel {

    /**
     * Each setPricing call replaces the whole state, and setting value must happen on the main
     * thread.
     */
    internal val mutablePricing = MutableLiveData<ServiceDetailsUiState>()
    val pricing: MutableLiveData<ServiceDetailsUiState> = this.mutablePricing

    /**
     * Shows [productPurchase] with the logo state the wallet list had; a logo not loaded there is
     * fetched again.
     */
    fun setPricing(productPurchase: CombinedProductPurchase, imageState: ProductAdapter.ImageState) {
        val product = productPurchase.product
        val pricingInformation = product.pricingInformation
        val resources = serviceDetailsPricingTextProvider.resources
        // This is null when there is no purchase or the purchase has no company; hasCompany
        // records that, and companyName turns it into an empty string.
        val companyName = productPurchase.purchase?.companyName
        mutablePricing.value = ServiceDetailsUiState(
            productName = product.name,
            productDescription = product.shortDescription ?: product.description,
            productImageState = imageState,
            hasCompany = companyName != null,
            companyName = companyName.orEmpty(),
            pricingGroupTitle = when (pricingInformation?.billingType) {
                // When the pricing information or its billing type is null, this falls through to
                // the price title.
                PricingInformation.BillingType.SUBSCRIPTION -> R.string.wallet_service_details_subscription
                else -> R.string.wallet_service_details_price
            },
            pricingName = resources.getString(
                when (pricingInformation?.billingType) {
                    // For example, no pricing gives the title "price" and the name "free".
                    // SUBSCRIPTION gives "subscription" for both. Any other type gives "price" and
                    // "one-time payment".
                    null -> R.string.wallet_service_details_free
                    PricingInformation.BillingType.SUBSCRIPTION -> R.string.wallet_service_details_subscription
                    else -> R.string.wallet_service_details_one_time_payment
                }
            ),
            pricingDescription = PriceFormatter.formatPrice(
                pricingInformation?.priceInCents,
                pricingInformation?.priceCurrency
            )
        )
        // Any state other than Loaded starts a fetch of the square logo, and this view model is
        // passed to both callbacks.
        if (imageState !is ProductAdapter.ImageState.Loaded) {
            commonImageFetcher.fetchBitmap(product.squareLogoUrl, ServiceImageUpdater(this), ClearSelectedProductAction(this))
        }
    }

    /**
     * This is written out because the delegation covers only BreadcrumbsLoggingContract.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
