/*
 * Holds the state of the TOTP list screen and exposes it to the view through LiveData. On creation
 * it posts the TOTPs it was given, sorted. It then starts a periodic refresh job on the injected
 * dispatcher, and onCleared cancels that job. Events from the screen and from the lifecycle
 * observer arrive in handleEvent, which starts refresh or resume reloads as coroutines, sends
 * deletions to the SDK's TOTP service with success and failure callbacks, or passes a chosen smart
 * card to the repository. The companion helpers let those collaborators fetch TOTPs as a
 * suspending call and rebuild the item list with new entries flagged.
 */
package com.selvemex.idk.views.authenticatorlist

import androidx.annotation.RestrictTo
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.PeriodicTotpRefresh
import com.selvemex.idk.internal.RefreshEvent
import com.selvemex.idk.internal.RefreshTotps
import com.selvemex.idk.internal.ReloadOnResume
import com.selvemex.idk.internal.ResumeEvent
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.internal.TotpDeleteFailure
import com.selvemex.idk.internal.TotpDeleteSuccess
import com.selvemex.idk.internal.TotpFetchCallback
import com.selvemex.idk.internal.TotpFirstKeySelector
import com.selvemex.idk.internal.TotpSecondKeySelector
import com.selvemex.idk.internal.ViewEvent
import com.selvemex.idk.internal.hasAllowedSmartCards
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.TOTP
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.comparisons.compareBy
import kotlin.coroutines.suspendCoroutine

internal class DDYAuthenticatorListViewModel(
    totps: List<TOTP>,
    private val smartCards: List<SmartCard>,
    private val sdk: SelvemexSDK,
    private val smartCardRepository: SmartCardRepository,
    private val dispatcher: CoroutineDispatcher,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(),
    BreadcrumbsLoggingContract,
    LifecycleAwareViewModel {

    private var loadJob: Job? = null

    val items = MutableLiveData<TotpListState>()
    val messages = MutableLiveData<Any>()
    val errors = MutableLiveData<Any>()
    val loading = MutableLiveData<Any>()

    init {
        // The first post happens before anything has set items, so items.value is still null here
        // and no TOTP is flagged as new on this load.
        viewModelScope.launch(dispatcher) {
            items.postValue(
                TotpListState(
                    markSelectedTotps(this@DDYAuthenticatorListViewModel, totps),
                    smartCards.hasAllowedSmartCards(),
                    true
                )
            )

            // The job is kept so that onCleared can cancel it. It is assigned inside this
            // coroutine, so it stays null until the coroutine has run.
            loadJob = viewModelScope.launch(
                dispatcher,
                block = PeriodicTotpRefresh(viewModel = this@DDYAuthenticatorListViewModel)
            )
        }
    }

    /**
     * Made public but restricted to tests, so a test can clear the view model directly. Cancelling
     * the periodic refresh here stops it from running after the screen is gone.
     */
    @RestrictTo(RestrictTo.Scope.TESTS)
    public override fun onCleared() {
        super.onCleared()
        loadJob?.cancel()
    }

    fun handleEvent(event: ViewEvent) {
        // Because this when is used as an expression, it must be exhaustive. A new ViewEvent
        // subtype will not compile until it gets a branch here.
        return when (event) {
            is RefreshEvent -> {
                viewModelScope.launch(dispatcher, block = RefreshTotps(null, this))
            }
            is DeleteTotpEvent -> {
                val totpItem = event.item
                // Deletion runs through the SDK. Its outcome reaches this view model only through
                // TotpDeleteSuccess or TotpDeleteFailure, and both are built with the deleted
                // item.
                sdk.totpService.deleteTOTP(
                    totpItem.totp.totpDetails,
                    onSuccess = TotpDeleteSuccess(this, totpItem),
                    onFailure = TotpDeleteFailure(this, totpItem)
                )
            }
            is ResumeEvent -> {
                viewModelScope.launch(dispatcher, block = ReloadOnResume(this))
            }
            is SelectSmartCardEvent -> {
                val smartCard = event.smartCard
                smartCardRepository.selectSmartCard(smartCard)
            }
        }
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        // Lifecycle events are only passed on for breadcrumb logging. They trigger no reload here;
        // reloads come through handleEvent instead.
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }

    /**
     * For fetchTotps, the callback must resume the continuation exactly once. A second resume
     * throws IllegalStateException, and no resume leaves the caller suspended.
     */
    companion object {

        // Suspends until the fetch callback resumes the continuation
        suspend fun fetchTotps(viewModel: DDYAuthenticatorListViewModel): Unit = suspendCoroutine { continuation ->
            viewModel.sdk.totpService.fetchTOTPs(
                TotpFetchCallback(
                    continuation,
                    viewModel
                )
            )
        }

        /**
         * Sorts the TOTPs and marks the ones missing from the currently shown list as new
         */
        fun markSelectedTotps(
            viewModel: DDYAuthenticatorListViewModel,
            newTotps: List<TOTP>
        ): List<TotpItem> {
            // This reads the last value set on the main thread, so a value still pending from
            // postValue is not seen. Null means nothing has been shown yet, while an empty list
            // makes every incoming TOTP count as new.
            val existingTotps = viewModel.items.value?.items?.map { it.totp }
            return newTotps
                    // sort for the screen
                .sortedWith(
                    compareBy(TotpFirstKeySelector, TotpSecondKeySelector)
                )
                .map { remoteTotp ->
                    // check against a old list to find if there are any new TOTPs
                    val isNew = if (existingTotps == null) {
                        // it was a first load and hence a list to compare is not available yet
                        false
                    } else {
                        // Example: if [A, B] is shown and [C, B] is fetched, the result holds B
                        // and C in selector order, with C flagged new and B not. Matching uses
                        // equal totpDetails, and entries that were removed simply drop out.
                        existingTotps.none { localTotp ->
                            localTotp.totpDetails == remoteTotp.totpDetails
                        }
                    }

                    TotpItem(
                        remoteTotp,
                        isNew,
                        false
                    )
                }
        }
    }
}
