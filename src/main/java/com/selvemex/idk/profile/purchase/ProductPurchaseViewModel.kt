package com.selvemex.idk.profile.purchase

import android.net.Uri
import android.webkit.CookieManager

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ProductRepository
import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.idk.internal.ProductPurchaseStatus
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.ProductService
import com.selvemex.sdk.SmartCard

import regex.RegexMatcher

class ProductPurchaseViewModel(
    private val productCode: String?,
    private val returnUrl: String?,
    private val productPurchase: CombinedProductPurchase,
    private val productService: ProductService,
    private val productRepository: ProductRepository,
    private val smartCardRepository: SmartCardRepository,
    private val cookieManager: CookieManager,
    idkLogger: IDKLogger,
    private val breadcrumbsViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbsViewModel, LifecycleAwareViewModel {

    @VisibleForTesting
    lateinit var smartCard: SmartCard
    private var attempts = DEFAULT_VALUE

    companion object {
        const val DEFAULT_VALUE = 0
    }

    // URLs that belong to the purchase flow and stay inside the web view
    @VisibleForTesting
    val urlPattern = RegexMatcher("((https://)(.+)((/products/[0-9])|(/services/[0-9])|/(purchases/[0-9])|/sessions|/sso)(.+))")

    val navigationEvents = MutableLiveData<ProductPurchaseState>()
    val purchaseState = MutableLiveData<ProductPurchaseStatus>()

    // Returns true for URLs outside the purchase flow and hands them on as a navigation event
    fun shouldInterceptUrl(url: Uri): Boolean = (!urlPattern.matches(url.toString())).also { intercept ->
        if (intercept) navigationEvents.value = ProductPurchaseState.OpenDeepLinkOrClose(url)
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public override fun onCleared() {
        super.onCleared()
        cookieManager.removeAllCookies(null)
    }
}
