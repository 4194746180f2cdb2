/*
 * Drives the biometric selfie screen by setting a ViewState on the observable state LiveData and
 * by arming or cancelling one 15-second timeout on a Handler. handleMovementFinished arms the
 * timeout. Pause, capture, processing start and failure each cancel it first, so a pending
 * TimedOut is dropped instead of landing after a newer state. The captured result goes to
 * detectionSucceeded inside viewModelScope, which ends that work when the view model is cleared.
 * Lifecycle events other than OnPause are ignored.
 */
package com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.BitmapStore
import com.selvemex.idk.internal.BioLDResult
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class EvidenceBiometricSelfieViewModel(
    internal val storageService: BitmapStore,
    internal val backgroundWorkDispatcher: CoroutineDispatcher,
    private val livenessDetectionTimeoutHandler: Handler,
    idkLogger: IDKLogger,
    breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel, LifecycleAwareViewModel {

    /**
     * The default ViewModel factory can build this through the no-argument constructor. It takes
     * its services from ServicesInjector and posts timeouts on the main looper, because setting
     * LiveData's value must happen on the main thread.
     */
    constructor() : this(
        ServicesInjector.lock.getInstance().mediaStorage,
        Dispatchers.IO,
        Handler(Looper.getMainLooper()),
        ServicesInjector.lock.getInstance().logger,
        BreadcrumbsLoggingViewModel(
            ServicesInjector.lock.getInstance().logger,
            EvidenceBiometricSelfieViewModel::class.java.name
        )
    )

    val state = MutableLiveData<ViewState>()
    /**
     * A single runnable instance is kept because removeCallbacks only removes the exact object
     * that was posted.
     */
    private val timeoutRunnable = TimeoutRunnable(this)

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        when (lifecycleEvent) {
            LifecycleEvent.OnPause -> {
                // The timer is cancelled before Paused is reported, so it cannot fire TimedOut
                // while the screen is in the background.
                livenessDetectionTimeoutHandler.removeCallbacks(timeoutRunnable)
                state.value = ViewState.Paused
            }
            else -> Unit
        }
    }

    /**
     * The saves run off the main thread; detectionSucceeded then posts OnSelfiesComplete.
     */
    fun onSelfieCaptured(result: BioLDResult) {
        livenessDetectionTimeoutHandler.removeCallbacks(timeoutRunnable)
        viewModelScope.launch {
            detectionSucceeded(this@EvidenceBiometricSelfieViewModel, result)
        }
    }

    /**
     * The picture is taken: the head movement is recorded from now on, within the timeout.
     */
    fun handleMovementFinished() {
        state.value = ViewState.Recording
        // Removing the callback first leaves at most one timeout pending, so a repeated call
        // restarts the 15 s window instead of stacking two.
        livenessDetectionTimeoutHandler.removeCallbacks(timeoutRunnable)
        livenessDetectionTimeoutHandler.postDelayed(timeoutRunnable, LIVENESS_DETECTION_TIMEOUT_MILLIS)
    }

    fun handleProcessingStarted() {
        livenessDetectionTimeoutHandler.removeCallbacks(timeoutRunnable)
        state.value = ViewState.Loading
    }

    /**
     * A liveness check that failed for another reason ends this attempt like a timeout does,
     * without the timeout's own state.
     */
    fun handleTimeout() {
        livenessDetectionTimeoutHandler.removeCallbacks(timeoutRunnable)
        state.value = ViewState.Failed
    }

    // Reports a liveness detection timeout through the view model's state.
    private class TimeoutRunnable(private val viewModel: EvidenceBiometricSelfieViewModel) : Runnable {
        /**
         * This runs on the handler's looper and does not check the current state, so cancelling
         * the callback is the only guard.
         */
        override fun run() {
            viewModel.state.value = ViewState.TimedOut
        }
    }

    private companion object {
        /**
         * 15_000 ms is 15 seconds from the end of the movement to TimedOut.
         */
        const val LIVENESS_DETECTION_TIMEOUT_MILLIS = 15_000L
    }
}
