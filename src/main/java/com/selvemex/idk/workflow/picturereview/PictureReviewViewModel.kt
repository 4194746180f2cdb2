package com.selvemex.idk.workflow.picturereview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.internal.BitmapStore
import com.selvemex.idk.internal.PictureReviewPair
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger

/**
 * Defaults come from ServicesInjector. Lifecycle calls are delegated to a breadcrumbs logger
 * tagged with this class name.
 */
internal class PictureReviewViewModel(
    private val mediaStorageService: BitmapStore = ServicesInjector.lock.getInstance().mediaStorage,
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(idkLogger, PictureReviewViewModel::class.java.name),
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel by breadcrumbsLoggingViewModel {

    val picturesState = MutableLiveData<List<PictureReviewPair>>()
    val loadingState = MutableLiveData<Boolean>()

}
