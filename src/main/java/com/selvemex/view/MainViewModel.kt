/*
 * Routes the main view's lifecycle events: each event is first passed to a breadcrumb logger, and
 * two of them also trigger extra work. OnCreateView turns on observation in the injected
 * AuthRepository. OnResume notifies the RemoteConfigManager singleton through its ResumeHandler
 * role. Every other event is only logged.
 */
package com.selvemex.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.services.SdkHelpers
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import alleren.AuthRepository
import remoteconfig.RemoteConfigManager
import config.ResumeHandler

internal class MainViewModel(
    private val alleRenObserver: AuthRepository,
    links: FirebaseDynamicLinks
) : ViewModel(),
    BreadcrumbsLoggingContract,
    LifecycleAwareViewModel {

    /**
     * The RemoteConfigManager singleton is reached only through its ResumeHandler interface, so
     * this class depends on nothing but its onResume.
     */
    private val resumeHandler: ResumeHandler = RemoteConfigManager

    private val breadcrumbsLogging = BreadcrumbsLoggingViewModel(SdkHelpers.defaultInstance, MainViewModel::class.java.name)

    private val dynamicLinksLiveData = MutableLiveData<PendingDynamicLinkData>()

    /**
     * In each branch the breadcrumb is logged before the side effect runs, so the event is
     * recorded even if enableObservation or onResume then throws.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {

        when (lifecycleEvent) {
            LifecycleEvent.OnCreateView -> {
                breadcrumbsLogging.dispatchLifecycleEvent(lifecycleEvent)
                alleRenObserver.enableObservation()
            }

            LifecycleEvent.OnResume -> {
                breadcrumbsLogging.dispatchLifecycleEvent(lifecycleEvent)
                resumeHandler.onResume()
            }

            else -> breadcrumbsLogging.dispatchLifecycleEvent(lifecycleEvent)
        }
    }

}
