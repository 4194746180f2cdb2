/*
 * Holds the renewal service for the view shown once a smart card renewal has finished, and passes
 * each lifecycle event on to the breadcrumbs logging view model.
 */
package com.selvemex.idk.workflow.smartcard.renewal.renewed

import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.SmartCardRenewalService
import com.selvemex.idk.logger.IDKLogger

/**
 * renewalService is internal so the view can reach the service directly; this view model adds no
 * renewal logic of its own, and idkLogger is taken but not kept.
 */
internal class SmartCardRenewalRenewedViewModel(
    internal val renewalService: SmartCardRenewalService,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(),
    BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
