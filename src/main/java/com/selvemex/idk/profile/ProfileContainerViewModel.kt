/*
 * Holds the profile flow's current screen as LiveData for ProfileContainerActivity and moves it in
 * answer to lifecycle and back-press events. Breadcrumb logging is delegated to the injected
 * BreadcrumbsLoggingViewModel, which also receives every lifecycle event first. Back from the
 * first fragment, from either closing state or from the scan state logs out through the SDK and
 * publishes CloseProfile.
 */
package com.selvemex.idk.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BackPressedEvent
import com.selvemex.idk.internal.CloseProfile
import com.selvemex.idk.internal.FallbackHandler
import com.selvemex.idk.internal.PlaceholderState
import com.selvemex.idk.internal.ProfileState
import com.selvemex.idk.internal.RetryCallback
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SelvemexSDK

internal class ProfileContainerViewModel(
    private val sdk: SelvemexSDK,
    private val smartCardRepository: SmartCardRepository,
    logger: IDKLogger,
    private val breadcrumbs: BreadcrumbsLoggingViewModel
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbs,
    LifecycleAwareViewModel {

    /**
     * Switches to the second fragment with a fade. fallbackHandler is declared below, but it is
     * only read when retry runs, which is after construction.
     */
    private val retryCallback = object : RetryCallback {
        override fun retry() {
            mutableState.value = ShowSecondFragment(fallbackHandler, WorkflowTransition.FadeTransition)
        }
    }

    /**
     * This empty implementation and the one below are handed to the fragments through the states.
     */
    private val fallbackHandler = object : FallbackHandler {
    }

    private val placeholder = object : PlaceholderState {
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbs.dispatchLifecycleEvent(lifecycleEvent)
        when (lifecycleEvent) {
            // This runs on every activity onCreate, so a recreated activity starts again from the
            // first fragment even though this view model may outlive it.
            LifecycleEvent.OnCreateView -> mutableState.value = ShowFirstFragment(placeholder, WorkflowTransition.DefaultTransition)
            else -> {
            }
        }
    }

    fun dispatchEvent(event: BackPressedEvent) {
        when (event) {
            // The null case covers a back press that comes before any state has been set.
            BackPressedEvent -> when (state.value) {
                is ShowSecondFragment -> mutableState.value = ShowFirstFragment(placeholder, WorkflowTransition.FadeTransition)
                is ShowThirdFragment -> {
                    // back press is ignored on this screen
                }
                is CloseProfile, is ResultState, is ShowFirstFragment, is ScanQrState, null -> {
                    // Logout is called before CloseProfile is published, so the activity finishes
                    // only after it.
                    sdk.loginService.logout()
                    mutableState.value = CloseProfile
                }
            }
        }
    }

    /**
     * Declared last, which works because every write happens in methods called after construction
     * finishes.
     */
    private val mutableState = MutableLiveData<ProfileState>()
    internal val state: LiveData<ProfileState> = mutableState
}
