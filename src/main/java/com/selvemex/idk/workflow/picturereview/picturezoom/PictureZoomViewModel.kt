/*
 * Holds the picture for a zoom screen in a LiveData of any type, and sends both logging calls
 * (through delegation) and lifecycle events to the same breadcrumbs logging view model.
 */
package com.selvemex.idk.workflow.picturereview.picturezoom

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.logger.IDKLogger

internal class PictureZoomViewModel(
    idkLogger: IDKLogger,
    val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel, LifecycleAwareViewModel {

    val pictureLiveData = MutableLiveData<Any>()

    /**
     * Forwarding to the delegate means the instance that serves the logging contract also sees the
     * lifecycle of this view model.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
