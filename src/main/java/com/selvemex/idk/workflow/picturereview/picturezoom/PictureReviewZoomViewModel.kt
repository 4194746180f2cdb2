/*
 * Builds the single PicturePair the zoom screen shows. startReview takes the first value of each
 * picture flow, joins both with the crop coordinates and posts the result to zoomState. Lifecycle
 * events only reach the breadcrumbs logger.
 */
package com.selvemex.idk.workflow.picturereview.picturezoom

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.internal.PictureReviewPair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.PicturePair
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger

/**
 * Both constructor defaults come from the shared injector's logger, and the breadcrumbs logger is
 * tagged with this class's name.
 */
internal class PictureReviewZoomViewModel(
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
        idkLogger,
        PictureReviewZoomViewModel::class.java.name
    )
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    val breadcrumbs = breadcrumbsLoggingViewModel

    val zoomState = MutableLiveData<PicturePair>()

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbs.dispatchLifecycleEvent(lifecycleEvent)
    }

    /**
     * Loads the full and the cropped picture of the pair off the main thread and publishes them
     * together in zoomState.
     */
    fun startReview(picturePair: PictureReviewPair) {
        viewModelScope.launch {
            // flowOn moves only the upstream emission to IO, and collection resumes in
            // viewModelScope, so the zoomState.value write runs on the main thread, as setValue
            // requires. The two reads run one after the other, and an empty flow gives null for
            // that picture.
            val croppedPicture = picturePair.croppedPicture.flowOn(Dispatchers.IO).firstOrNull()
            val fullPicture = picturePair.fullPicture.flowOn(Dispatchers.IO).firstOrNull()
            zoomState.value = PicturePair(croppedPicture, picturePair.cropordinates, fullPicture)
        }
    }
}
