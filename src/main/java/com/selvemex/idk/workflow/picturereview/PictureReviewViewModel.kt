/*
 * Holds the state for reviewing pictures: a list of original and cropped picture pairs, plus a
 * loading flag. setPictures reads every id from the media storage on the caller's thread and
 * assigns the list with setValue, so it must run on the main thread, while the loading flag is
 * only posted.
 */
package com.selvemex.idk.workflow.picturereview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import android.graphics.Bitmap
import com.selvemex.idk.internal.BitmapStore
import com.selvemex.idk.internal.CropCoordinates
import com.selvemex.idk.internal.CroppedPictureFlowCollector
import java.util.UUID
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import com.selvemex.idk.internal.PictureReviewPair
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger

/**
 * The storage service and logger default to the shared injected instances. Lifecycle calls are
 * delegated to a breadcrumbs logging view model created with this class's name.
 */
internal class PictureReviewViewModel(
    internal val mediaStorageService: BitmapStore = ServicesInjector.lock.getInstance().mediaStorage,
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(idkLogger, PictureReviewViewModel::class.java.name),
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel by breadcrumbsLoggingViewModel {

    val picturesState = MutableLiveData<List<PictureReviewPair>>()
    val loadingState = MutableLiveData<Boolean>()

}

/**
 * Reads each picture from the media storage and publishes it with its cropped version, once, as
 * one list, and clears the loading state (also for no pictures). The cropped flows are cold:
 * cropping runs when an observer collects them.
 */
@Suppress("UNCHECKED_CAST")
internal fun setPictures(viewModel: PictureReviewViewModel, ids: List<UUID>, cropCoordinates: CropCoordinates) {
    // map runs no body for an empty list, so in that case this line is the only one that clears
    // the loading flag.
    if (ids.isEmpty()) viewModel.loadingState.postValue(false)
    viewModel.picturesState.value = ids.map { id ->
        val bitmap = viewModel.mediaStorageService.readBitmap(id)
        // The flow body runs again for each collector. Each run creates a
        // CroppedPictureFlowCollector that emits into that collector, so the crop is repeated on
        // every collection.
        val croppedFlow = flow<Bitmap> { CroppedPictureFlowCollector(bitmap, cropCoordinates)(this as FlowCollector<Bitmap?>) }
        viewModel.loadingState.postValue(false)
        PictureReviewPair(flowOf(bitmap), croppedFlow, cropCoordinates)
    }
}
