package com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BitmapStore
import com.selvemex.idk.internal.ServicesInjectorFactory
import com.selvemex.idk.logger.IDKLogger

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal class EvidenceBiometricSelfieViewModel(
    internal val storageService: BitmapStore,
    internal val backgroundWorkDispatcher: CoroutineDispatcher,
    private val livenessDetectionTimeoutHandler: Handler,
    idkLogger: IDKLogger,
    breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel, LifecycleAwareViewModel {

    /**
     * Defaults post timeouts on the main looper, since the runnable sets state.value, which
     * LiveData only permits on the main thread.
     */
    constructor() : this(
        ServicesInjectorFactory.getInstance().mediaStorage,
        Dispatchers.c,
        Handler(Looper.getMainLooper()),
        ServicesInjectorFactory.getInstance().logger,
        BreadcrumbsLoggingViewModel(
            ServicesInjectorFactory.getInstance().logger,
            EvidenceBiometricSelfieViewModel::class.java.name
        )
    )

    val state = MutableLiveData<LivenessState>()
    /**
     * One shared instance, because removeCallbacks only cancels posts of this same Runnable
     * object.
     */
    private val timeoutRunnable = TimeoutRunnable(this)

    /**
     * Only OnPause is acted on; every other lifecycle event is ignored.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        when (lifecycleEvent) {
            LifecycleEvent.OnPause -> {
                // Cancel any pending timeout first, so a later TimedOut cannot overwrite Paused.
                livenessDetectionTimeoutHandler.removeCallbacks(timeoutRunnable)
                state.value = LivenessState.Paused
            }
            else -> Unit
        }
    }

    // Reports a liveness detection timeout through the view model's state.
    private class TimeoutRunnable(private val viewModel: EvidenceBiometricSelfieViewModel) : Runnable {
        override fun run() {
            viewModel.state.value = LivenessState.TimedOut
        }
    }
}
