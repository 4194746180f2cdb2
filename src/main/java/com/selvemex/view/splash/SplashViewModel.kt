/*
 * Decides where the splash screen goes next and publishes that decision as one-shot SplashAction
 * events. On view creation it first handles a crash from an earlier run, posting Retry until
 * handleCrashEvent records the user's choice. It then checks, on a background thread, for a rooted
 * device, a required update and out-of-date onboarding. Breadcrumb logging is delegated to a
 * BreadcrumbsLoggingViewModel, which also receives every lifecycle event.
 */
package com.selvemex.view.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.services.CrashReporter
import com.selvemex.services.SdkHelpers
import com.selvemex.idk.internal.OneShotEvent as Event
import alleren.CandidateTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import onboarding.OnboardingRepository

/**
 * The breadcrumbs logger passed here is both the delegate for BreadcrumbsLoggingContract and the
 * target of forwarded lifecycle events.
 */
internal class SplashViewModel private constructor(
    private val crashReportingService: CrashReporter,
    private val onboardingRepository: OnboardingRepository,
    private val alleRenService: CandidateTracker,
    private val sdk: SelvemexSDK,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(),
    BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
    LifecycleAwareViewModel {

    /**
     * Builds the default logger from SdkHelpers.defaultInstance, tagged with this class's name.
     */
    constructor(
        crashReportingService: CrashReporter,
        onboardingRepository: OnboardingRepository,
        alleRenService: CandidateTracker,
        sdk: SelvemexSDK
    ) : this(
        crashReportingService,
        onboardingRepository,
        alleRenService,
        sdk,
        BreadcrumbsLoggingViewModel(
            SdkHelpers.defaultInstance,
            SplashViewModel::class.java.name
        )
    )

    val splashState = MutableLiveData<Event<SplashAction>>()
    /**
     * Set once the user answers the crash dialog. The ViewModel outlives activity recreation, so a
     * later OnCreateView skips the dialog and goes straight to reports and routing.
     */
    private var crashHandled: Boolean = false

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        when (lifecycleEvent) {
            is LifecycleEvent.OnCreateView -> {
                breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
                if (crashReportingService.hasCrashedPreviously()) {
                    if (crashHandled) {
                        // sendUnsentReports2 is called here whichever dialog button was chosen
                        // earlier.
                        crashReportingService.sendUnsentReports2()
                        checkForNextFlow()
                    } else {
                        splashState.postValue(Event(SplashAction.Retry))
                    }
                } else {
                    checkForNextFlow()
                }
            }
            else -> breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
        }
    }

    private fun checkForNextFlow() {
        // Runs on Dispatchers.IO, which is why postValue is used. The checks are ordered: a rooted
        // device wins over a required update, which wins over onboarding, and each run posts
        // exactly one action.
        viewModelScope.launch(Dispatchers.IO) {
            if (sdk.isDeviceRooted()) {
                splashState.postValue(Event(SplashAction.Finish))
            } else if (alleRenService.isUpdateRequired()) {
                splashState.postValue(Event(SplashAction.Start))
            } else {
                if (onboardingRepository.isOnboardingOutOfDate()) {
                    splashState.postValue(Event(SplashAction.Cancel))
                } else {
                    splashState.postValue(Event(SplashAction.Skip))
                }
            }
        }
    }

    /**
     * Success sends and Loading deletes the pending crash reports. In both cases the routing check
     * follows immediately, and later view creations skip the dialog.
     */
    fun handleCrashEvent(crashEvent: SplashState) {
        when (crashEvent) {
            SplashState.Success -> crashReportingService.sendUnsentReports2()
            SplashState.Loading -> {
                crashReportingService.deleteUnsentReports2()
            }
        }
        crashHandled = true
        checkForNextFlow()
    }
}
