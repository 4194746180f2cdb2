/*
 * Holds no state or logic of its own. The ViewModel exposes breadcrumb logging by delegating
 * BreadcrumbsLoggingContract to one BreadcrumbsLoggingViewModel and forwarding lifecycle events to
 * that same object.
 */
package com.selvemex.idk.workflow.evidenceupload.evidenceselection.country

import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger

class EvidenceCountryNotEligibleViewModel(
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(idkLogger, EvidenceCountryNotEligibleViewModel::class.java.name)
) : ViewModel(),
    BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
    LifecycleAwareViewModel {

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) = breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
}
