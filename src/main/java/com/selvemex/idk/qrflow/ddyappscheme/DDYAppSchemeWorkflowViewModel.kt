/*
 * Holds the scheme screen's state and dependencies for the activity: a LiveData of installed or
 * not-installed status that the activity both posts and observes, the package manager used for the
 * check, and lifecycle events passed straight to the breadcrumb logging view model.
 */
package com.selvemex.idk.qrflow.ddyappscheme

import android.content.pm.PackageManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.AppStatusBase
import com.selvemex.idk.logger.IDKLogger

internal class DDYAppSchemeWorkflowViewModel(
    val packageManager: PackageManager,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
) : ViewModel(),
    BreadcrumbsLoggingContract,
    LifecycleAwareViewModel {
    val stateLiveData: MutableLiveData<AppStatusBase> = MutableLiveData()

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
