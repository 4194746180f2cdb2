/*
 * Supplies onboarding state from the repository and forwards lifecycle events to breadcrumb
 * logging. OnCreateView publishes the full illustration list and start index; each selected page
 * then publishes that page's illustration and whether it is the last one.
 */
package com.selvemex.view.onboarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import onboarding.OnboardingRepository
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.services.SdkHelpers

internal class OnboardingViewModel private constructor(
    private val repository: OnboardingRepository,
    private val breadcrumbsLogging: BreadcrumbsLoggingViewModel
) :
    ViewModel(),
    BreadcrumbsLoggingContract by breadcrumbsLogging,
    LifecycleAwareViewModel {

    /**
     * Public constructor; builds the breadcrumb logger with this class's name as the view name.
     */
    constructor(repository: OnboardingRepository) : this(
        repository,
        BreadcrumbsLoggingViewModel(
            idkLogger = SdkHelpers.defaultInstance,
            viewName = OnboardingViewModel::class.java.name
        )
    )

    val mutableState = MutableLiveData<OnboardingState>()
    val state: LiveData<OnboardingState> = mutableState

    /**
     * Counted once at construction, from the repository's list.
     */
    val illustrationCount: Int = repository.illustrations().size

    /**
     * With four illustrations this is 3.
     */
    val lastPageIndex: Int get() = illustrationCount - 1

    /**
     * The page the toolbar's forward action skips to: the tour's last page.
     */
    val currentPage: Int get() = lastPageIndex

    /**
     * Runs when the last page's button is tapped.
     */
    val completionHandler: OnboardingRepository get() = repository

    fun onPageSelected(position: Int) {
        // position must index the repository's list; with four pages, position 3 gives lastItem
        // true and 2 gives false.
        mutableState.value = OnboardingState.UpdateData(repository.illustrations()[position], position == lastPageIndex)
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        if (lifecycleEvent is LifecycleEvent.OnCreateView) {
            // The breadcrumb is logged before the state is published, for OnCreateView as for
            // every other event.
            breadcrumbsLogging.dispatchLifecycleEvent(lifecycleEvent)
            mutableState.value = OnboardingState.SetupIllustration(
                onboardingIllustrations = repository.illustrations(),
                startIndex = repository.startIndex()
            )
        } else {
            breadcrumbsLogging.dispatchLifecycleEvent(lifecycleEvent)
        }
    }
}
