/*
 * Binds an EvidenceWorkflowStateMachine and a bitmap store to the shared workflow logic. It
 * forwards the breadcrumbs and lifecycle interfaces to one BreadcrumbsLoggingViewModel and calls
 * reset() once per instance.
 */
package com.selvemex.idk.workflow.evidenceupload

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.internal.BitmapStore
import com.selvemex.idk.internal.EvidenceWorkflowStateMachine
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.WorkflowViewModel

/**
 * Defaults are read from ServicesInjector when the constructor runs. The default breadcrumbs
 * helper uses the idkLogger parameter, so a logger passed in also reaches breadcrumbs unless a
 * helper is passed as well.
 */
internal class EvidenceUploadWorkflowViewModel(
    stateMachine: EvidenceWorkflowStateMachine,
    mediaStorageService: BitmapStore = ServicesInjector.lock.getInstance().mediaStorage,
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
        idkLogger = idkLogger,
        viewName = EvidenceUploadWorkflowViewModel::class.java.name
    )
) : WorkflowViewModel(stateMachine, bitmapStore = mediaStorageService),
    BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
    LifecycleAwareViewModel by breadcrumbsLoggingViewModel {

    init {
        reset()
    }
}
