/*
 * A view model for the NFC card evidence selection screen. It keeps no state and hands every
 * lifecycle event to the injected breadcrumbs logging view model.
 */
package com.selvemex.idk.workflow.evidenceupload.evidenceselection.evidencenfccard

import androidx.lifecycle.ViewModel

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.logger.IDKLogger

internal class EvidenceNfcSelectionViewModel(
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    /**
     * Forwards the event unchanged, so any logging behaviour comes from the injected instance.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
