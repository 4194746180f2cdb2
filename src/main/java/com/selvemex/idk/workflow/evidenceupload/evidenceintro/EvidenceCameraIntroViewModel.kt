/*
 * A screen view model that holds no state of its own and forwards each lifecycle event it receives
 * to the breadcrumbs logging view model its creator passes in.
 */
package com.selvemex.idk.workflow.evidenceupload.evidenceintro

import androidx.lifecycle.ViewModel

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.logger.IDKLogger

internal class EvidenceCameraIntroViewModel(
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    /**
     * Passes the event on unchanged, so the injected instance decides what gets logged for each
     * event.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
