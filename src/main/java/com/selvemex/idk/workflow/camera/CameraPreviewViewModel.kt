package com.selvemex.idk.workflow.camera

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BitmapStore
import com.selvemex.idk.internal.PictureEvent
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for SDK's camera preview
 */
open class CameraPreviewViewModel(val capacity: Int,
                                  val storageService: BitmapStore,
                                  val enabled: Boolean,
                                  idkLogger: IDKLogger,
                                  private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel)

    : ViewModel(), BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel, LifecycleAwareViewModel {

    /**
     * Storage and logger come from ServicesInjector, and breadcrumbs are tagged with this class
     * name.
     */
    constructor(capacity: Int,
                enabled: Boolean) : this(
        capacity = capacity,
        storageService = ServicesInjector.lock.getInstance().mediaStorage,
        enabled = enabled,
        idkLogger = ServicesInjector.lock.getInstance().logger,
        breadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
            ServicesInjector.lock.getInstance().logger,
            CameraPreviewViewModel::class.java.name))

    val state = MutableLiveData<PictureEvent>()

    /**
     * Items are untyped; only their count matters to hasCapacity.
     */
    val items = arrayListOf<Any>()

    companion object {
        const val INITIAL_COUNT = 0

        /**
         * Returns whether fewer items than the model's capacity have been added.
         */
        fun hasCapacity(model: CameraPreviewViewModel): Boolean {
            // Strict less-than: with capacity 3, adding the third item makes this false. A
            // capacity of 0 or less never has room.
            return model.items.size < model.capacity
        }
    }

    /**
     * Forwards lifecycle events to the breadcrumbs logging view model.
     */
    final override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) =
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)

    /**
     * Takes the first picture the flow gives, stores it and tells the screen whether another
     * picture is wanted or all are taken. A flow that ends without a picture, or fails, cancels
     * this picture.
     */
    fun startCapture(pictures: Flow<Bitmap>) {
        viewModelScope.launch {
            val bitmap = try {
                pictures.firstOrNull()
            } catch (e: Exception) {
                null
            }
            if (bitmap == null) {
                state.value = PictureEvent.OnPictureCancelled
                return@launch
            }
            state.value = PictureEvent.OnSavingPicture(bitmap)
            val id = withContext(Dispatchers.IO) { storageService.storeBitmap(bitmap) }
            items.add(id)
            state.value = if (hasCapacity(this@CameraPreviewViewModel)) {
                PictureEvent.OnNextPicture(items.size)
            } else {
                PictureEvent.OnPicturesComplete(items.map { it as UUID })
            }
        }
    }

    /** The selfie screen takes its pictures under this name. */
    fun onCapturePhoto(pictures: Flow<Bitmap>) = startCapture(pictures)
}
