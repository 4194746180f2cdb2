/*
 * Backs the products screen. loadProducts fetches products on the IO dispatcher, publishes a
 * coarse ViewState, and starts one logo fetch per product; the result callbacks receive this
 * ViewModel and the full list. retrieveProductDetails runs fetchSmartCard and then fetchProfile in
 * one coroutine and reports failures through productListEvents. Exceptions in loadProducts are
 * mapped to SelvemexSDKError, and NotLoggedIn gets its own state. getHasProducts and
 * getSelectedPurchase derive their values from each viewStateEvents update.
 */
package com.selvemex.idk.profile.products

import android.graphics.Bitmap
import android.telephony.PhoneNumberUtils
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.idk.internal.CompletedPurchaseCheck
import com.selvemex.idk.internal.FeatureFlagChecker
import com.selvemex.idk.internal.ImageFetcher
import com.selvemex.idk.internal.PendingOrRejectedStateCheck
import com.selvemex.idk.internal.ProductRepository
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.internal.SdkFeatureFlagChecker
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.internal.UserDetails
import com.selvemex.idk.internal.fetchSmartCard
import com.selvemex.idk.internal.filterPurchases
import com.selvemex.idk.internal.sortProducts
import com.selvemex.idk.internal.toProductEntries
import com.selvemex.idk.internal.withImageState
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.profile.products.ProductAdapter.AdapterItem
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.FeatureFlag
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.Product
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.UserService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Everything the ViewModel uses comes in here; featureFlagStorage is read only once, to set
 * serviceRegistrationEnabled.
 */
internal class ProductsViewModel(
    private val ioDispatcher: CoroutineDispatcher,
    internal val productRepository: ProductRepository,
    internal val imageFetcher: ImageFetcher,
    private val loginService: LoginService,
    internal val userService: UserService,
    internal val smartCardRepository: SmartCardRepository,
    featureFlagStorage: FeatureFlagChecker,
    idkLogger: IDKLogger,
    private val breadcrumbsLogger: BreadcrumbsLoggingViewModel
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    /**
     * This no-argument form lets a default ViewModel factory build the class: it takes the logger
     * from ServicesInjector and delegates to the private constructor.
     */
    @Suppress("Unused")
    constructor() : this(ServicesInjector.lock.getInstance().logger)

    /**
     * Builds the default dependencies: the same logger feeds both idkLogger and the breadcrumbs
     * logger, which is tagged with this class's name, and the productRepository slot gets the
     * injector's authRepository.
     */
    private constructor(idkLogger: IDKLogger) : this(
        Dispatchers.IO,
        RepositoriesInjector.getInstance().authRepository,
        ImageFetcher(),
        SelvemexSDK.getInstance().loginService,
        SelvemexSDK.getInstance().userService,
        RepositoriesInjector.getInstance().smartCardRepository,
        SdkFeatureFlagChecker(),
        idkLogger,
        BreadcrumbsLoggingViewModel(idkLogger, ProductsViewModel::class.java.name)
    )

    /**
     * Anyone can read this, but only tests may set it; updateDescription reads it together with
     * smartCard.
     */
    var userProfile: UserDetails? = null
        @VisibleForTesting set

    var smartCard: SmartCard? = null
        @VisibleForTesting set

    /**
     * Holds the last locale that was loaded and starts as null, so the first call to
     * onLocaleChanged always loads.
     */
    var locale: Locale? = null
        @VisibleForTesting set

    val logoBitmap = MutableLiveData<Bitmap>()
    val productListEvents = MutableLiveData<ProductDetailsResult>()
    val description = MutableLiveData<String>()
    val smartCardLiveData = MutableLiveData<SmartCard>()
    val viewState = MutableLiveData<ViewState>()
    val viewStateEvents = MutableLiveData<ProductsViewState>()
    /**
     * A LinkedHashMap, so iterating it follows insertion order.
     */
    val imageStates = LinkedHashMap<String, ProductAdapter.ImageState>()
    /**
     * Computed once at construction: when DISABLE_SERVICE_REGISTRATION is on, loadProducts skips
     * the repository and ends in Empty, and later flag changes are not seen.
     */
    val serviceRegistrationEnabled = !featureFlagStorage.isFeatureFlagEnabled(FeatureFlag.DISABLE_SERVICE_REGISTRATION)

    /**
     * Loads the products and starts fetching their logos.
     */
    fun loadProducts() {
        // Loading is set synchronously before the coroutine starts, so observers see it even when
        // the load fails at once.
        viewState.value = ViewState.Loading
        viewModelScope.launch(ExceptionHandler { viewState.value = ViewState.Error(it) }) {
            val productList =
                when (serviceRegistrationEnabled) {
                    false -> emptyList()
                    true -> withContext(ioDispatcher) {
                        this@ProductsViewModel.productRepository.getAllProducts()
                    }
                }.also {
                    // Content or Empty is published before any logo fetch begins.
                    viewState.value = if (it.isEmpty()) ViewState.Empty else ViewState.Content
                }

            // Logos are delivered through the image fetcher's callbacks, not through the coroutine.
            if (productList.isNotEmpty()) {
                // Each product gets its own fetch, and both callbacks receive the whole product
                // list as well as their own product.
                productList.forEach { product ->
                    val url = product.squareLogoUrl
                    val successCallback = ProductImageLoadedHandler(this@ProductsViewModel, product, productList)
                    val resetCallback = ProductImageResetHandler(this@ProductsViewModel, product, productList)
                    imageFetcher.fetchBitmap(url, successCallback, resetCallback)
                }
            } else {
                // With no products, viewStateEvents still receives a ProductsViewState built by
                // the same filter, sort and image-state steps run on empty lists, so observers of
                // the derived LiveData get a value.
                viewStateEvents.value =
                    ProductsViewState(
                        inProgressProducts = emptyList<Product>()
                            .filterPurchases(PendingOrRejectedStateCheck).sortProducts()
                            .withImageState(emptyMap()),
                        completedProducts = emptyList<Product>()
                            .filterPurchases(CompletedPurchaseCheck).sortProducts()
                            .withImageState(emptyMap()),
                        availableProducts = emptyList<Product>()
                            .toProductEntries(true).sortProducts()
                            .withImageState(emptyMap())
                    )
            }
        }
    }

    /**
     * Loads the profile for [locale] when it differs from the one last shown.
     */
    fun onLocaleChanged(locale: Locale) {
        // Calling twice with Locale.US loads once, and switching to Locale.GERMANY loads again.
        if (locale != this.locale) {
            this.locale = locale
            retrieveProductDetails(locale)
        }
    }

    /**
     * Shows the last used smart card and loads the profile details; productListEvents is Idle
     * until they arrive and Failure when the server answers with an error.
     */
    fun retrieveProductDetails(locale: Locale) {
        productListEvents.value = ProductDetailsResult.Idle
        // Throwables that are not SelvemexSDKError become InternalError with the message, and here
        // NotLoggedIn is not treated separately the way ExceptionHandler treats it.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            productListEvents.value = ProductDetailsResult.Failure(throwable as? SelvemexSDKError ?: SelvemexSDKError.InternalError(throwable.message))
        }) {
            // These run one after the other, so if fetchSmartCard throws, fetchProfile never runs.
            fetchSmartCard()
            fetchProfile(locale)
        }
    }

    /**
     * Clears the smart card selection before the profile closes.
     */
    fun reset() {
        smartCardRepository.clearSelection()
    }

    @Suppress("TooGenericExceptionCaught")
    fun updateDescription() {
        val userName = userProfile?.name
        // The order is name, then email, then smart card description, then a dash. Only the first
        // character of each space-separated word is uppercased, so "mary-ann smith" becomes
        // "Mary-ann Smith".
        val descriptionText = when {
            userName != null -> {
                userName
                    .split(" ")
                    .joinToString(separator = " ") { part -> part.replaceFirstChar { it.uppercase() } }
            }
            userProfile?.email != null -> userProfile?.email
            smartCard?.description != null -> smartCard?.description
            else -> "-"
        }
        // Writes only when the text changes, because every setValue would notify observers again
        // even with the same text.
        if (descriptionText != description.value) {
            description.value = descriptionText
        }
    }

    /**
     * Creates a Throwable handler, that maps it to a SDK error before it is delivered to the lambda.
     */
    private inline fun ExceptionHandler(crossinline block: (SelvemexSDKError) -> Unit): CoroutineExceptionHandler =
        CoroutineExceptionHandler { _, throwable ->
            when (throwable) {
                is SelvemexSDKError.NotLoggedIn -> viewState.value = ViewState.NotLoggedIn
                else -> block.invoke(throwable as? SelvemexSDKError ?: SelvemexSDKError.InternalError(throwable.message))
            }
        }

    @Suppress("unused")
    internal fun String?.formatPhoneNumber(locale: Locale): String? {
        // Null input gives null; otherwise PhoneNumberUtils formats the number for the locale's
        // country code.
        return this?.let {
            PhoneNumberUtils.formatNumber(it, locale.country)
        }
    }

    /**
     * Recomputed each time viewStateEvents changes.
     */
    @Suppress("FunctionName")
    fun getHasProducts(): LiveData<Boolean> = viewStateEvents.map { it.hasPurchases() }

    @Suppress("FunctionName")
    fun getSelectedPurchase(): LiveData<CombinedProductPurchase?> =
        viewStateEvents.map { it.selectedPurchase() }

    /**
     * Lifecycle events are forwarded to the breadcrumbs logger.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLogger.dispatchLifecycleEvent(lifecycleEvent)
    }

    companion object {

        private fun ProductsViewState.hasPurchases(): Boolean {
            // True when some available entry is not also in progress; minus uses AdapterItem
            // equality, which includes image state. Available [A, B] with in-progress [A] leaves
            // [B], so the result is true.
            return this.availableProducts.minus(this.inProgressProducts).isNotEmpty()
        }

        private fun ProductsViewState.selectedPurchase(): CombinedProductPurchase? {
            // A purchase is picked only when nothing is in progress and exactly one entry is
            // available, so single() always has its one element.
            return if (
                this.inProgressProducts.isEmpty() &&
                this.availableProducts.size == 1
            ) this.availableProducts.single().productPurchase else null
        }

        @Suppress("unused")
        internal fun String?.formatAddress(country: String?, locale: Locale): String? {
            val street = this
            if (street == null) {
                return null
            }

            // The country code is used as both language and country, and its name is shown in the
            // given locale, so "US" in an English locale gives "United States". A null country
            // leaves an empty last line.
            val displayCountryCode = if (country != null) Locale(country, country).getDisplayCountry(locale) else ""
            // Each ", " becomes a line break: "1 Main St, Springfield" with "US" gives "1 Main
            // St\nSpringfield\nUnited States".
            return (street.replace(", ", "\n") + "\n" + displayCountryCode)
        }
    }
}
