package com.selvemex.idk.profile.purchase

import android.net.Uri
import android.webkit.CookieManager

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ProductRepository
import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.idk.internal.ProductPurchaseExceptionHandler
import com.selvemex.idk.internal.PurchaseClosedCoroutine
import com.selvemex.idk.internal.PurchaseState2
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.ProductService
import com.selvemex.sdk.SmartCard
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

internal class ProductPurchaseViewModel(
    internal val productCode: String?,
    internal val returnUrl: String?,
    internal val productPurchase: CombinedProductPurchase,
    internal val productService: ProductService,
    internal val productRepository: ProductRepository,
    internal val smartCardRepository: SmartCardRepository,
    private val cookieManager: CookieManager,
    idkLogger: IDKLogger,
    private val breadcrumbsViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbsViewModel, LifecycleAwareViewModel {

    @VisibleForTesting
    var smartCard: SmartCard? = null
    internal var attempts = DEFAULT_VALUE

    companion object {
        const val DEFAULT_VALUE = 0
    }

    // URLs that belong to the purchase flow and stay inside the web view
    @VisibleForTesting
    val urlPattern = Regex("((https://)(.+)((/products/[0-9])|(/services/[0-9])|/(purchases/[0-9])|/sessions|/sso)(.+))")

    val navigationEvents = MutableLiveData<ProductPurchaseState>()
    val purchaseState = MutableLiveData<PurchaseState2>()

    // Returns true for URLs outside the purchase flow and hands them on as a navigation event
    fun shouldInterceptUrl(url: Uri): Boolean = (!urlPattern.matches(url.toString())).also { intercept ->
        if (intercept) navigationEvents.value = ProductPurchaseState.OpenDeepLinkOrClose(url)
    }

    /**
     * Counts the completed purchases, remembers the smart card and loads the purchase page; an SDK
     * error is shown with a retry, a country the server does not allow with a dialog.
     */
    fun onInit() {
        viewModelScope.launch(ProductPurchaseExceptionHandler(CoroutineExceptionHandler.Key, this)) {
            OnInitCoroutine(this@ProductPurchaseViewModel).run()
        }
    }

    /**
     * The page could not be trusted (SSL error): the purchase page is dismissed.
     */
    fun purchaseClosed() {
        navigationEvents.value = ProductPurchaseState.Dismiss
    }

    /**
     * A purchase flow page is loading.
     */
    fun finishPurchase() {
        navigationEvents.value = ProductPurchaseState.PageLoading
    }

    /**
     * A page finished loading.
     */
    fun back() {
        navigationEvents.value = ProductPurchaseState.Back
    }

    /**
     * Reads the purchases from the server and reports the purchase screen closed.
     */
    fun onPurchaseClosed(onlyOneProductPurchasable: Boolean) {
        viewModelScope.launch { PurchaseClosedCoroutine(this@ProductPurchaseViewModel, onlyOneProductPurchasable).run() }
    }

    /**
     * A link out of the purchase flow could not be handled: the purchase state is read again from
     * the server and the screen closes with it.
     */
    fun getPurchaseStatus() = onPurchaseClosed(false)

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public override fun onCleared() {
        super.onCleared()
        cookieManager.removeAllCookies(null)
    }
}
