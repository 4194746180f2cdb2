/*
 * View model for the DDY scanner fragment that only records lifecycle events as breadcrumbs. Its
 * defaults take the logger from ServicesInjector and tag breadcrumbs with this class name, which
 * lets a no-argument creator build it. Either dependency can be passed explicitly instead.
 */
package com.selvemex.idk.qrflow

import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger

internal class DDYQRScannerViewModel(
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
        idkLogger,
        DDYQRScannerViewModel::class.java.name
    )
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
