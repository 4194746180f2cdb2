package com.selvemex.idk.workflow.action.pin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SelvemexSDKError

/**
 * Base for PIN screens. Each subclass passes its own viewName, which tags the breadcrumbs this
 * class logs.
 */
internal abstract class NotificationActionPinViewModel(
    protected val selvemexSDK: SelvemexSDK,
    idkLogger: IDKLogger,
    viewName: String,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
        idkLogger = idkLogger,
        viewName = viewName
    )
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    /**
     * PinActionFragment writes this from its retry callbacks and observes it to pick the dialog or
     * workflow step.
     */
    val pinState = MutableLiveData<PinState>()

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }

    /**
     * Results arrive through the callbacks. PinActionFragment turns failures into PinState values.
     */
    abstract fun verifyPin(
        pin: String,
        onSuccess: () -> Unit,
        onFailure: (SelvemexSDKError) -> Unit
    )
}
