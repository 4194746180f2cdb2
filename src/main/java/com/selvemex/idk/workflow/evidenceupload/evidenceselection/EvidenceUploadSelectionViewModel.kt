/*
 * An abstract base for evidence selection screens. Subclasses decide how a selection event is
 * handled, while this class only forwards lifecycle events to a breadcrumbs logging view model.
 */
package com.selvemex.idk.workflow.evidenceupload.evidenceselection

import androidx.lifecycle.ViewModel

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.EvidenceSelectionEvent
import com.selvemex.idk.logger.IDKLogger

internal abstract class EvidenceUploadSelectionViewModel(
    idkLogger: IDKLogger,
    viewName: String,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(idkLogger, viewName),
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    /**
     * Called with each selection event; the base class adds no handling of its own.
     */
    abstract fun handleSelection(evidenceSelectionEvent: EvidenceSelectionEvent)

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
