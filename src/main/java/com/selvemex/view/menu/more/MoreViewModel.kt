/*
 * Serves the More screen by fetching external links through the SDK and publishing each outcome as
 * a one-shot LiveData event. Each open method launches a fetch on viewModelScope. On success it
 * posts a navigation event holding one link as a string. On failure it posts a no-connection state
 * whose retry calls the same method again. On resume it posts Dismiss when the device has no smart
 * cards, and other lifecycle events go to a breadcrumb logger.
 */
package com.selvemex.view.menu.more

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.services.SdkHelpers
import com.selvemex.idk.internal.OneShotEvent as Event
import kotlinx.coroutines.launch
import appstore.AppStoreService

internal class MoreViewModel(
    val sdk: SelvemexSDK,
    private val appStoreService: AppStoreService,
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {
    /**
     * Receives every lifecycle event except OnResume, tagged with this class's name.
     */
    private val breadcrumbsViewModel =
        BreadcrumbsLoggingViewModel(SdkHelpers.defaultInstance, MoreViewModel::class.java.name)
    /**
     * Each value is wrapped in an Event that the fragment reads through consume; the payload type
     * is nullable, and the fragment ignores a null result.
     */
    val navigationEvents = MutableLiveData<Event<MoreEvent?>>()
    val uiStateEvents = MutableLiveData<Event<MoreUiState?>>()

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        // OnResume is handled here and is not passed to the breadcrumb logger.
        when (lifecycleEvent) {
            is LifecycleEvent.OnResume ->
                // show the profile group when the device has no smart cards
                viewModelScope.launch {
                    // A non-empty list posts nothing, so the profile group keeps the visibility it
                    // already has.
                    if (sdk.smartCardService.getDeviceSmartCards().isEmpty()) {
                        navigationEvents.value = Event(MoreEvent.Dismiss)
                    }
                }

            else -> breadcrumbsViewModel.dispatchLifecycleEvent(lifecycleEvent)
        }
    }

    fun openHelpPage() {
        viewModelScope.launch {
            // The first lambda receives the links on success and the second runs on failure. The
            // three open methods differ only in which link they read and which event they post.
            sdk.fetchExternalLinks(
                {
                    navigationEvents.value =
                        Event(MoreEvent.OpenHelpPage(it.frequentlyAskedQuestions.toString()))
                },
                {
                    // Retry calls openHelpPage again, which starts a new fetch instead of reusing
                    // this one.
                    uiStateEvents.value = Event(
                        MoreUiState.NoConnection(retryEvent = { openHelpPage() })
                    )
                }
            )
        }
    }

    fun openPrivacyPage() {
        viewModelScope.launch {
            sdk.fetchExternalLinks(
                {
                    navigationEvents.value =
                        Event(MoreEvent.OpenPrivacyPage(it.privacyStatement.toString()))
                },
                {
                    uiStateEvents.value = Event(
                        MoreUiState.NoConnection(retryEvent = { openPrivacyPage() })
                    )
                }
            )
        }
    }

    fun openTermsConditionsPage() {
        viewModelScope.launch {
            sdk.fetchExternalLinks(
                {
                    navigationEvents.value =
                        Event(MoreEvent.OpenTermsConditionsPage(it.termsAndConditions.toString()))
                },
                {
                    uiStateEvents.value = Event(
                        MoreUiState.NoConnection(retryEvent = { openTermsConditionsPage() })
                    )
                }
            )
        }
    }

    fun openAppStore() {
        // Delegates straight to the service; no event is posted back to the fragment.
        appStoreService.openAppStore()
    }
}
