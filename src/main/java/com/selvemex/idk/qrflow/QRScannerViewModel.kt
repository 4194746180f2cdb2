/*
 * Logging-only view model for QRScannerActivity that forwards its lifecycle events to a
 * breadcrumbs logger. The default parameters fetch the logger from ServicesInjector and tag
 * entries with this class name, which is what the no-argument QRScannerViewModelCreator relies on.
 */
package com.selvemex.idk.qrflow

import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger

internal class QRScannerViewModel(
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
        idkLogger,
        QRScannerViewModel::class.java.name
    )
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
