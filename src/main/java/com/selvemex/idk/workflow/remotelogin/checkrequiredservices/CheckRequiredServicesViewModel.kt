/*
 * Drives the required-services screen. On each retry it checks login, fetches authorization info
 * for the payload through a callback bridged with suspendCoroutine, and starts loading the client
 * image. It then loads products for the info's scopes and picks an outcome. Outcomes go to
 * mutableViewState as CheckRequiredServicesState values, or to the inherited resultState and
 * viewState for dismissal, errors and login changes. When the product list is shown, logo fetches
 * are started whose callbacks are given this view model. imageStateByProductId is shared state
 * that is merged into every products update.
 */
package com.selvemex.idk.workflow.remotelogin.checkrequiredservices

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.internal.CacheProductImageCallback
import com.selvemex.idk.internal.CheckRequiredServicesViewInfoState
import com.selvemex.idk.internal.AuthorizationHtmlFormatter
import com.selvemex.idk.internal.AuthorizationBitmapCallback
import com.selvemex.idk.internal.FeatureFlagStorage
import com.selvemex.idk.internal.ImageFetcher
import com.selvemex.idk.internal.PendingOrRejectedStateCheck
import com.selvemex.idk.internal.ProductLogoErrorCallback
import com.selvemex.idk.internal.ProductRepository
import com.selvemex.idk.internal.ProductsState
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.internal.AuthorizationTextProvider
import com.selvemex.idk.internal.UpdateRequiredServicesState
import com.selvemex.idk.internal.filterPurchases
import com.selvemex.idk.internal.sortProducts
import com.selvemex.idk.internal.toProductEntries
import com.selvemex.idk.internal.withImageState
import com.selvemex.idk.profile.products.ProductAdapter
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.remotelogin.base.BaseRemoteLoginViewModel
import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginResult
import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginState
import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.AuthorizationService
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.FeatureFlag
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.Product
import com.selvemex.sdk.Purchase
import com.selvemex.sdk.URLLoginPayload
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

internal class CheckRequiredServicesViewModel(
    private val loginService: LoginService,
    private val productRepository: ProductRepository,
    private val featureFlagStorage: FeatureFlagStorage,
    checkRequiredServicesTextProvider: AuthorizationHtmlFormatter,
    payload: URLLoginPayload?,
    private val purchaseRequired: Boolean,
    authorizationService: AuthorizationService,
    smartCardRepository: SmartCardRepository,
    imageFetcher: AuthorizationBitmapCallback,
    private val productLogoFetcher: ImageFetcher,
    idkLogger: IDKLogger,
) : BaseRemoteLoginViewModel(
    payload,
    authorizationService,
    smartCardRepository,
    imageFetcher,
    idkLogger,
    CheckRequiredServicesViewModel::class.java.name
) {
    /**
     * The formatter passed in is assignable to AuthorizationTextProvider and is exposed under that
     * type.
     */
    internal val textProvider: AuthorizationTextProvider = checkRequiredServicesTextProvider

    /**
     * Cleared at the start of each retry and set from the fetch result, so a value from an earlier
     * fetch is not read while a new one runs.
     */
    internal var authorizationInfo: AuthorizationInfo? = null

    /**
     * Starts at null and is set back to null on every retry.
     */
    internal val mutableLoadState = MutableLiveData<CheckRequiredServicesViewInfoState?>(null)

    @Suppress("unused")
    val loadState: MutableLiveData<CheckRequiredServicesViewInfoState?> = mutableLoadState

    /**
     * Holds the filtered and full product lists built by updateProducts.
     */
    private val mutableProducts = MutableLiveData<ProductsState>()

    @Suppress("unused")
    val products: MutableLiveData<ProductsState> = mutableProducts

    /**
     * Receives each CheckRequiredServicesState outcome. performRefresh sets it back to Idle.
     */
    internal val mutableViewState = MutableLiveData<CheckRequiredServicesState>()

    override fun performRefresh() {
        mutableViewState.value = CheckRequiredServicesState.Idle
    }

    /**
     * The secondary action reruns the whole check through onRetry, with the same refresh flag.
     */
    override fun onSecondaryAction(forceRefresh: Boolean) {
        onRetry(forceRefresh)
    }

    /**
     * Image state per product id, kept in insertion order. It is applied to both lists on every
     * updateProducts call.
     */
    internal val imageStateByProductId = LinkedHashMap<String, ProductAdapter.ImageState>()

    override fun onRetry(forceRefresh: Boolean) {
        // check the login state on every fetch
        if (!loginService.isLoggedIn()) {
            // When not logged in, the remote login view is reset to Initial and nothing is loaded.
            viewState.value = RemoteLoginState.Initial
            return
        }

        // start loading and fetch required info
        authorizationInfo = null
        // Cleared before the coroutine launches, so observers see an empty load state while the
        // new fetch runs.
        mutableLoadState.value = null

        // suspend for loading data
        viewModelScope.launch {
            // With no payload, the coroutine ends without publishing any state or result.
            val payload = payload ?: return@launch
            // The callback API is bridged through suspendCoroutine. A failure callback rethrows
            // here, but only SelvemexSDKError is handled below; any other exception type
            // propagates out of the coroutine.
            try {
                // Fetch authorization info for the supplied payload
                authorizationInfo = suspendCoroutine { continuation ->
                    authorizationService.fetchAuthorizationInfo(
                        payload,
                        { info -> continuation.resume(info) },
                        { error -> continuation.resumeWithException(error) }
                    )
                }
                // If the fetched info is null, the coroutine stops here and no outcome is
                // published.
                val info = authorizationInfo ?: return@launch

                // Load the image for the client
                imageFetcher.loadBitmap(
                    info,
                    forceRefresh,
                    UpdateRequiredServicesState(this@CheckRequiredServicesViewModel, info)
                )

                // Get all products for the auth info
                val products = productRepository.getProducts(
                    info.productScopes
                )

                // resolveRequiredServices suspends inside the try, so any SelvemexSDKError it
                // throws is handled by the same catch.
                resolveRequiredServices(
                    info,
                    products
                )
            } catch (e: SelvemexSDKError) {
                when (e) {
                    SelvemexSDKError.NotFound -> {
                        // Authorization code not found, dismiss
                        resultState.value = RemoteLoginResult.DismissedState
                    }
                    // NotLoggedIn from the SDK marks the remote login view as Completed, not
                    // Initial as the local login check does.
                    SelvemexSDKError.NotLoggedIn -> {
                        viewState.value = RemoteLoginState.Completed
                    }
                    else -> {
                        // Unknown error, show the error state
                        resultState.value = RemoteLoginResult.SDKError(e)
                    }
                }
            }
        }
    }

    /**
     * Builds two lists. The first holds products whose purchases pass PendingOrRejectedStateCheck.
     * The second holds entries for all products. Both are sorted and merged with the current image
     * states, so calling this again after a logo callback refreshes the images.
     */
    fun updateProducts(products: List<Product>) {
        mutableProducts.value = ProductsState(
            products.filterPurchases(PendingOrRejectedStateCheck)
                .sortProducts()
                .withImageState(imageStateByProductId),
            products.toProductEntries(false)
                .sortProducts()
                .withImageState(imageStateByProductId)
        )
    }

    /**
     * Chooses the outcome. Example: products exist, none has a COMPLETED purchase, the flag is
     * off, purchaseRequired is true and at least one entry exists; this sets
     * PurchaseRequiredService with the first entry.
     */
    private suspend fun resolveRequiredServices(
        info: AuthorizationInfo,
        products: List<Product>
    ) {
        // Find the first product purchase to offer
        val inProgressProductPurchases = products
            .filterPurchases(PendingOrRejectedStateCheck)

        // Entries from toProductEntries come before the in-progress purchases, so an entry is
        // preferred. The result is null only when both lists are empty.
        val combinedProductPurchase = (products.toProductEntries(false) + inProgressProductPurchases)
            .firstOrNull()

        // An empty product list counts as satisfied, just like any COMPLETED purchase. For
        // example, three products with one completed purchase among them take this branch.
        if (products.isEmpty() || products
                .flatMap {
                    it.purchases
                }
                .any {
                    it.state == Purchase.State.COMPLETED
                }) {
            // No products or a purchase is completed, continue with the selected smart card.
            val currentCard = smartCardRepository.fetchLastUsedSmartCard()
            // Without a last-used smart card, the flow is dismissed instead of completing.
            if (currentCard != null) {
                mutableViewState.value = CheckRequiredServicesState.RequiredServicePurchased(info, currentCard)
            } else {
                resultState.value = RemoteLoginResult.DismissedState
            }
        } else {
            // The flag is checked only when no purchase is complete, so it never blocks a service
            // that is already purchased.
            if (featureFlagStorage.isFeatureFlagEnabled(FeatureFlag.DISABLE_SERVICE_REGISTRATION)) {
                mutableViewState.value = CheckRequiredServicesState.Disabled
                return
            }
            // With purchaseRequired and an entry to offer, the purchase offer is sent. Otherwise
            // the products are listed and their logos are fetched.
            if (purchaseRequired && combinedProductPurchase != null) {
                mutableViewState.value = CheckRequiredServicesState.PurchaseRequiredService(
                    authorizationInfo = info,
                    combinedProductPurchase = combinedProductPurchase
                )
                return
            } else {
                // The user hasn't bought the Required Service, ask for purchase.
                products.forEach { prod ->
                    productLogoFetcher.fetchBitmap(
                        prod.squareLogoUrl,
                        CacheProductImageCallback(this, prod, products),
                        ProductLogoErrorCallback(this, prod, products),
                    )
                }

                // Request the first update
                updateProducts(products)

                return
            }
        }
    }

}
