/*
 * An abstract base for account-deactivated screens. It holds the SDK for subclasses, exposes a
 * live data channel for results, and forwards lifecycle events to a breadcrumbs logging view
 * model.
 */
package com.selvemex.idk.workflow.generic.accdeactivated

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDK

internal abstract class AccountDeactivateViewModel(
    protected val selvemexSDK: SelvemexSDK,
    idkLogger: IDKLogger,
    viewName: String,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(idkLogger, viewName),
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {
    /**
     * Typed as Any, so observers must check what was posted. This class never sets a value itself;
     * subclasses do.
     */
    internal val liveData = MutableLiveData<Any>()

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
