/*
 * A screen's view model for the evidence upload generic error that only forwards lifecycle events
 * to a breadcrumbs logger. The logger is tagged with this class's name and by default takes its
 * IDKLogger from the shared services injector.
 */
package com.selvemex.idk.workflow.evidenceupload.evidenceuploaderror

import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger

class EvidenceUploadGenericErrorViewModel(
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel =
        BreadcrumbsLoggingViewModel(idkLogger, EvidenceUploadGenericErrorViewModel::class.java.name),
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    /**
     * Delegates straight to the injected breadcrumbs view model, so every lifecycle event the
     * screen reports is logged under this class's tag.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
