package com.selvemex.idk.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.AccountPayloadHolder
import com.selvemex.idk.internal.OneShotEvent
import com.selvemex.idk.internal.PurchaseState2
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.profile.products.ProductAdapter
import com.selvemex.idk.profile.products.ProductCallback
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.LoginService
import kotlinx.coroutines.launch

/**
 * Holds the wallet container's navigation. Every screen change is posted as a OneShotEvent, which
 * the activity turns into a fragment or an activity start.
 */
internal class WalletContainerViewModel(
    internal val loginService: LoginService,
    internal val smartCardRepository: SmartCardRepository,
    dangerZoneCache: AccountPayloadHolder,
    idkLogger: IDKLogger,
    private val breadcrumbsLogger: BreadcrumbsLoggingViewModel
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbsLogger, LifecycleAwareViewModel {
    /**
     * Default dependencies, used by the activity's ViewModelFactory.
     */
    constructor() : this(
        SelvemexSDK.getInstance().loginService,
        RepositoriesInjector.getInstance().smartCardRepository,
        AccountPayloadHolder.INSTANCE,
        ServicesInjector.lock.getInstance().logger,
        BreadcrumbsLoggingViewModel(ServicesInjector.lock.getInstance().logger, WalletContainerViewModel::class.java.name)
    )

    internal val productListener = ProductActionListener(this)

    private val modelHolder =
        ModelHolder(this)

    /**
     * Written by the activity and ProductActionListener. Observers read it through state.
     */
    val navigationState = MutableLiveData<OneShotEvent<ProfileEvent>>()

    val state: LiveData<OneShotEvent<ProfileEvent>> = navigationState

    init {
        // AccountPayloadHolder is cleared whenever a new view model is created.
        dangerZoneCache.clear()
    }
    
    /**
     * Handles the back button: returns to the wallet or closes the profile, based on the current state.
     */
    fun handleBackNavigation() {
        // Reads the last posted screen with peekContent instead of consuming it. On the purchase
        // screen, back does nothing.
        when (navigationState.value?.value) {
            is ProfileEvent.Profile,
            is ProfileEvent.RegisterService,
            is ProfileEvent.DangerZone,
            is ProfileEvent.PurchasedProductDetails -> {
                navigationState.value =
                    OneShotEvent(ProfileEvent.Wallet(WorkflowTransition.SlideFromLeftTransition))
            }
            is ProfileEvent.ProductPurchaseEvent -> {}
            // Back from the wallet logs out and closes the profile
            is ProfileEvent.Wallet,
            is ProfileEvent.Close,
            is ProfileEvent.CloseWithException,
            is ProfileEvent.ScanQRCode,
            null -> {
                // Logs out before closing. The null case (nothing posted yet) also logs out.
                loginService.logout()
                navigationState.value = OneShotEvent(ProfileEvent.Close)
            }
        }
    }
    
    /**
     * Opens the QR scanner; a code that logs in another user closes the wallet.
     */
    fun scanQRCode() {
        viewModelScope.launch { scanQRCodeCoroutine(this@WalletContainerViewModel) }
    }

    /**
     * Shows the screen or starts the activity that [event] names.
     */
    fun dispatchNavigationEvent(event: ProfileEvent) {
        navigationState.value = OneShotEvent(event)
    }

    /**
     * Closes the profile when [loggedOut] is true.
     */
    fun setLoggedOut(loggedOut: Boolean) {
        // A false flag keeps the current screen.
        if (loggedOut) {
            navigationState.value = OneShotEvent(ProfileEvent.Close)
        }
    }
    
    /**
     * Closes the profile with the given error.
     */
    fun showError(error: SelvemexIDKError) {
        // Ends the profile: the activity finishes and sends this error under
        // "IDK_PROFILE_FILTER_KEY".
        navigationState.value = OneShotEvent(ProfileEvent.CloseWithException(error))
    }

    /**
     * Handles the result from the workflow fragments.
     */
    fun onWorkflowEvent(workflowEvent: Any) {
        when (workflowEvent) {
            is PurchaseState2.PurchaseClosed -> {
                // Return to the service registration unless only one product was purchasable
                // or a purchase was completed; otherwise return to the wallet
                navigationState.value =
                    if (!workflowEvent.onlyOneProductPurchasable && !workflowEvent.productPurchaseCompleted) {
                        // For example, onlyOneProductPurchasable = false and
                        // productPurchaseCompleted = false leads here. If either flag is true, the
                        // wallet is shown instead.
                        OneShotEvent(
                            ProfileEvent.RegisterService(
                                WorkflowTransition.SlideFromLeftTransition
                            )
                        )
                    } else {
                        OneShotEvent(
                            ProfileEvent.Wallet(
                                WorkflowTransition.SlideFromLeftTransition
                            )
                        )
                    }
            }
            else -> {
                // Any other event type throws IllegalStateException in the caller.
                error("Unimplemented workflow event ${workflowEvent::class.java.name}")
            }
        }
    }

    /**
     * Dispatch the lifecycle events to be logged
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLogger.dispatchLifecycleEvent(lifecycleEvent)
    }

    private class ModelHolder(
        private val profileViewModel: WalletContainerViewModel
    )
    
    /**
     * When the user clicks on a product this class is triggered and a new transition is set.
     */
    internal class ProductActionListener(private val viewModel: WalletContainerViewModel) :
        ProductCallback {
        
        /**
         * Opens the purchase screen for the given product.
         */
        override fun onProductEnabledChanged(
            productPurchase: CombinedProductPurchase,
            onlyOneProductPurchasable: Boolean
        ) {
            // Slides in the purchase screen. Back presses are then ignored until PurchaseClosed
            // arrives.
            viewModel.navigationState.value =
                OneShotEvent(
                    ProfileEvent.ProductPurchaseEvent(
                        productPurchase = productPurchase,
                        navigationAnimation = WorkflowTransition.SlideFromRightTransition,
                        onlyOneProductPurchasable = onlyOneProductPurchasable
                    )
                )
        }
        
        /**
         * Triggered when a product is clicked; opens the details of the purchased product.
         * @param imageState the current image state of the clicked list item.
         */
        override fun onProductChanged(
            productPurchase: CombinedProductPurchase,
            imageState: ProductAdapter.ImageState
        ) {
            // imageState travels with the event to the details screen.
            viewModel.navigationState.value =
                OneShotEvent(
                    ProfileEvent.PurchasedProductDetails(
                        navigationAnimation = WorkflowTransition.SlideFromRightTransition,
                        productPurchase = productPurchase,
                        imageState = imageState
                    )
                )
        }
    }
}
