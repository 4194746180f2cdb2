/*
 * A view model for the error screen about an empty NFC evidence selection list. It only relays
 * lifecycle events to the breadcrumbs logging view model it is given.
 */
package com.selvemex.idk.workflow.evidenceupload.evidenceuploaderror

import androidx.lifecycle.ViewModel

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.logger.IDKLogger

internal class EvidenceUploadSelectionEmptyListNFCErrorViewModel(
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
) : ViewModel(),
    BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    /**
     * Delegation is direct, with no filtering, so every event reaches the logging view model.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
