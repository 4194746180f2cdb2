/*
 * A view model for the picture review container screen. It keeps no state and forwards each
 * lifecycle event to the breadcrumbs logging view model supplied at construction.
 */
package com.selvemex.idk.workflow.picturereview

import androidx.lifecycle.ViewModel

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.logger.IDKLogger

internal class PictureReviewContainerViewModel(
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    /**
     * Relays the event as is, so the injected instance decides what is recorded.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
