/*
 * Holds the activation screen's inputs and the state its callbacks share: the stored callback id,
 * the two LiveData streams the fragment observes, and a main-thread timeout handler with its
 * runnable. The fragment reads and writes these fields directly, and lifecycle events are
 * forwarded to the breadcrumbs logger.
 */
package com.selvemex.idk.workflow.smartcard.biometric

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.UserService

internal class SmartCardBiometricActivationViewModel(
    val smartCard: SmartCard,
    val pin: String,
    val broadcastManager: LocalBroadcastManager,
    val userService: UserService,
    val timeoutMillis: Long,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    /**
     * Null until the enable notification arrives; handleEvent replies only when it is set.
     */
    var callbackId: String? = null
    val enableState = MutableLiveData<EnableState>()
    val checkState = MutableLiveData<CheckState>()
    val timeoutHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Posted after a successful start and removed when the notification arrives; if it fires, it
     * reports ServiceUnavailable through enableState.
     */
    val timeoutRunnable = Runnable {
        enableState.postValue(
            EnableState.SDKError(
                SelvemexSDKError.ServiceUnavailable
            )
        )
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
