/*
 * Works out which required-product outcome a remote login should reach. It checks the session,
 * fetches authorization info through a callback bridged into a coroutine, then loads the company's
 * product. resolveProductState picks the outcome: a completed purchase plus a last-used smart card
 * gives RequiredProductPurchased, and an enabled DISABLE_SERVICE_REGISTRATION flag gives
 * ServiceRegistrationDisabled. Otherwise a purchase request is stored in pendingPurchase while the
 * requester image loads. Outcomes go out through mutableState, while the inherited viewState and
 * resultState carry the login step and terminal results. onRetry is the entry point, and
 * performRefresh resets the outcome to Idle.
 */
package com.selvemex.idk.workflow.remotelogin.cer.requiredproduct

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope

import com.selvemex.idk.internal.AuthorizationBitmapCallback
import com.selvemex.idk.internal.AuthorizationErrorHandler
import com.selvemex.idk.internal.AuthorizationInfoFormatter
import com.selvemex.idk.internal.AuthorizationResumer
import com.selvemex.idk.internal.CERRequiredProductUiState
import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.idk.internal.FeatureFlagChecker
import com.selvemex.idk.internal.ProductRepository
import com.selvemex.idk.internal.RequiredProductBitmapHandler
import com.selvemex.idk.internal.SmartCardRepository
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
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.URLLoginPayload

import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class CERRequiredProductViewModel(
    val requiredProductTextProvider: AuthorizationInfoFormatter,
    payload: URLLoginPayload,
    authorizationService: AuthorizationService,
    smartCardRepository: SmartCardRepository,
    imageFetcher: AuthorizationBitmapCallback,
    private val productRepository: ProductRepository,
    private val loginService: LoginService,
    private val featureFlagStorage: FeatureFlagChecker,
    idkLogger: IDKLogger
) : BaseRemoteLoginViewModel(
    payload,
    authorizationService,
    smartCardRepository,
    imageFetcher,
    idkLogger,
    CERRequiredProductViewModel::class.java.name
) {

    /**
     * Starts with the spinner visible, so an observer sees loading before onRetry has produced
     * anything.
     */
    internal val loadingState = MutableLiveData(CERRequiredProductUiState(loadingVisible = true))
    /**
     * Drops a value equal to the previous one, so repeated identical UI states do not re-notify
     * observers.
     */
    val distinctLoadingState: LiveData<CERRequiredProductUiState> = loadingState.distinctUntilChanged()
    internal val mutableState = MutableLiveData<RequiredProductState>()
    val state: LiveData<RequiredProductState> = mutableState

    /**
     * Set only when there is no completed purchase and registration is enabled; it is kept here
     * instead of being posted to mutableState.
     */
    var pendingPurchase: RequiredProductState.PurchaseRequiredProduct? = null

    override fun onSecondaryAction(forceRefresh: Boolean) {
        onRetry(forceRefresh)
    }

    override fun performRefresh() {
        // RequiredProductSolution.accept answers Idle by resetting its callback.
        mutableState.value = RequiredProductState.Idle
    }

    override fun onRetry(forceRefresh: Boolean) {
        // Without a session the flow returns to the initial login step and the spinner is left
        // untouched.
        if (!loginService.isLoggedIn()) {
            viewState.value = RemoteLoginState.Initial
            return
        }
        loadingState.value = CERRequiredProductUiState(loadingVisible = true)

        viewModelScope.launch {
            try {
                // A missing payload ends the coroutine quietly, without emitting any state.
                val loginPayload = payload ?: return@launch
                val companyExternalReference = loginPayload.companyExternalReference!!

                // Suspends until one of the two handlers, each holding the continuation, resumes
                // it; an SDK error resumed as an exception lands in the catch below.
                val authorizationInfo =
                    suspendCoroutine<AuthorizationInfo> { continuation ->
                        authorizationService.fetchAuthorizationInfo(
                            loginPayload,
                            AuthorizationResumer(continuation),
                            AuthorizationErrorHandler(continuation)
                        )
                    }
                val product = productRepository.getProduct(companyExternalReference)

                resolveProductState(product, authorizationInfo, companyExternalReference, forceRefresh)
            } catch (error: SelvemexSDKError) {
                // The spinner is hidden on every SDK error before the error is mapped to a result.
                loadingState.value = CERRequiredProductUiState(loadingVisible = false)
                when (error) {
                    // NotLoggedIn is a single object matched by equality, while NotFound is
                    // matched by type and closes the flow as dismissed.
                    SelvemexSDKError.NotLoggedIn -> {
                        viewState.value = RemoteLoginState.Completed
                    }
                    is SelvemexSDKError.NotFound -> {
                        resultState.value = RemoteLoginResult.DismissedState
                    }
                    else -> {
                        resultState.value = RemoteLoginResult.SDKError(error)
                    }
                }
            }
        }
    }

    private suspend fun resolveProductState(
        product: Product,
        authorizationInfo: AuthorizationInfo,
        companyExternalReference: String,
        forceRefresh: Boolean
    ) {
        // A completed purchase takes priority over any pending one: purchases [PENDING, COMPLETED]
        // take this branch.
        if (product.purchases.any { it.state == Purchase.State.COMPLETED }) {
            // The repository call runs on the IO dispatcher, then execution returns to
            // viewModelScope's main dispatcher, where setting LiveData.value is allowed.
            val smartCard: SmartCard? = withContext(Dispatchers.IO) {
                smartCardRepository.fetchLastUsedSmartCard()
            }
            if (smartCard != null) {
                mutableState.value = RequiredProductState.RequiredProductPurchased(
                    authorizationInfo,
                    smartCard
                )
            } else {
                // A completed purchase with no last-used smart card ends the flow as dismissed
                // instead of asking for a purchase.
                resultState.value = RemoteLoginResult.DismissedState
            }
        } else {
            // The flag is checked before pending purchases are looked at, so it takes this path
            // even when a purchase is pending.
            if (featureFlagStorage.isFeatureFlagEnabled(FeatureFlag.DISABLE_SERVICE_REGISTRATION)) {
                mutableState.value = RequiredProductState.ServiceRegistrationDisabled
            } else {
                // Only the first pending purchase is used: for [PENDING a, PENDING b] it is a and
                // the reference below is null; with none pending it is null and the reference is
                // companyExternalReference.
                val productPurchase = product.purchases.firstOrNull { it.state == Purchase.State.PENDING }
                // The company reference is only passed on when there is no pending purchase.
                val productReference = if (productPurchase == null) {
                    companyExternalReference
                } else {
                    null
                }
                pendingPurchase = RequiredProductState.PurchaseRequiredProduct(
                    productReference,
                    CombinedProductPurchase(product, productPurchase)
                )

                val modifiedAuthorizationInfo = with(authorizationInfo) {
                    // Load the image for the requester; the info holds no required product to drop.
                    copy()
                }

                imageFetcher.loadBitmap(
                    modifiedAuthorizationInfo,
                    forceRefresh,
                    RequiredProductBitmapHandler(
                        this@CERRequiredProductViewModel,
                        modifiedAuthorizationInfo
                    )
                )
            }
        }
    }
}
