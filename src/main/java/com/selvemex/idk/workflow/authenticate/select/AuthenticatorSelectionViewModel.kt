/*
 * Supplies the authenticator selection screen. Each resume syncs smart cards from the SDK, filters
 * them by the screen's filter, groups them, and publishes the result as a view state only when it
 * has changed. Adding an account is requested by publishing a state that carries this view model's
 * callbacks. When that flow reports back, the callbacks publish a selection result holding either
 * the last used smart card or the error. authenticators keeps the last published groups and is the
 * baseline for change detection.
 */
package com.selvemex.idk.workflow.authenticate.select

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.FeatureFlagChecker
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.internal.SdkFeatureFlagChecker
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.SmartCardGroup
import com.selvemex.idk.internal.SmartCardGrouper
import com.selvemex.idk.internal.SmartCardMapper
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.internal.isUsable
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.authenticate.select.view.AuthenticatorFilter
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardService

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AuthenticatorSelectionViewModel internal constructor(
    internal val smartCardRepository: SmartCardRepository,
    internal val smartCardGroupOrganizer: SmartCardMapper,
    internal val smartCardService: SmartCardService,
    private val featureFlagStorage: FeatureFlagChecker,
    private val dispatcher: CoroutineDispatcher,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(),
    BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
    LifecycleAwareViewModel {

    val authenticatorsState = MutableLiveData<SelectionViewState>()

    /**
     * Last grouped result; each new result is compared against it, and
     * AuthenticatorsAvailableState wraps it.
     */
    internal val authenticators = mutableListOf<SmartCardGroup>()

    val selectionResult = MutableLiveData<SelectionResult>()

    val loading = MutableLiveData<Boolean>()

    /**
     * No-argument constructor for a default ViewModel factory; dependencies come from the SDK,
     * repository and service singletons, with IO as the dispatcher.
     */
    @Suppress("unused")
    constructor() : this(
        logger = ServicesInjector.lock.getInstance().logger
    )

    private constructor(logger: IDKLogger) : this(
        smartCardRepository = RepositoriesInjector.getInstance().smartCardRepository,
        smartCardGroupOrganizer = SmartCardGrouper(),
        smartCardService = SelvemexSDK.getInstance().smartCardService,
        featureFlagStorage = SdkFeatureFlagChecker(),
        dispatcher = Dispatchers.IO,
        idkLogger = logger,
        breadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
            idkLogger = logger,
            viewName = AuthenticatorSelectionViewModel::class.java.name
        )
    )

    /**
     * Loads current authenticators from SDK and maps them to corresponding [SelectionViewState].
     */
    fun onActivityResume(filter: AuthenticatorFilter) {
        viewModelScope.launch {
            val list = smartCardService.syncAuthenticators()
            val filtered = filterAuthenticators(list, filter)
            val smartCard = smartCardGroupOrganizer.toCardItems(filtered)
            // State is posted when the grouped cards differ from the last result, or when no
            // state has been set yet, so an empty first result is still posted.
            if (smartCard != authenticators || authenticatorsState.value == null) {
                // The list is refilled in place, so the posted state refers to this same instance
                // and reflects later refreshes.
                authenticators.clear()
                authenticators.addAll(smartCard)

                authenticatorsState.postValue(SelectionViewState.AuthenticatorsAvailableState(authenticators))
                // For an empty result both states are posted; postValue keeps only the latest
                // pending value, so observers usually get NoAuthenticatorsState alone.
                if (smartCard.isEmpty()) {
                    authenticatorsState.postValue(SelectionViewState.NoAuthenticatorsState)
                }
            }
        }
    }

    /**
     * Fetches the last used card on the injected dispatcher, then sets the result back on the main
     * thread that viewModelScope uses.
     */
    private val successCallback: (SelvemexIDKResponse) -> Unit = {
        viewModelScope.launch {
            val smartCard = withContext(dispatcher) {
                smartCardRepository.fetchLastUsedSmartCard()
            }
            selectionResult.value = SelectionResult.Success(smartCard)
        }
    }

    /**
     * Sets the value directly, so it must be invoked on the main thread.
     */
    private val failureCallback: (SelvemexIDKError) -> Unit = {
        selectionResult.value = SelectionResult.Failure(it)
    }

    /**
     * Opens the add-account flow; its result comes back through the success or failure callback.
     */
    fun addAccount() {
        // Uses setValue, so addAccount must be called on the main thread.
        authenticatorsState.value = SelectionViewState.AddAccountState(successCallback, failureCallback)
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }

    private companion object {
        /**
         * Example: cards A (authenticator, usable), B (authenticator, not usable) and C (not an
         * authenticator) give [A] for SelectAuthenticateFilter or ActiveTypes, and [A, B] for
         * OverviewFilter.
         */
        fun filterAuthenticators(
            list: List<SmartCard>,
            filter: AuthenticatorFilter
        ): List<SmartCard> {
            val output: List<SmartCard>? = when (filter) {
                // ActiveTypes is matched only by its type; whatever it carries does not change the
                // result.
                AuthenticatorFilter.SelectAuthenticateFilter, is AuthenticatorFilter.ActiveTypes -> {
                    list.filter { smartCard ->
                        smartCard.isAuthenticator && smartCard.isUsable
                    }
                }
                AuthenticatorFilter.OverviewFilter -> {
                    list.filter { smartCard ->
                        smartCard.isAuthenticator
                    }
                }
            }

            // An empty filter result is replaced by emptyList(), so callers never get null.
            return when {
                output.isNullOrEmpty() -> emptyList()
                else                   -> output
            }
        }
    }
}
