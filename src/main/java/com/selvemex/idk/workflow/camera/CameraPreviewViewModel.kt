package com.selvemex.idk.workflow.camera

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BitmapStore
import com.selvemex.idk.internal.PictureEvent
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger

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
}
