/*
 * Holds the optional first PIN and the smart-card service used for checks, and exposes the
 * LiveData that the fragment both writes and observes. Lifecycle events are forwarded to the
 * breadcrumbs logging helper.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.pin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SmartCardService

internal class PinViewModel(
    val firstPin: String?,
    val smartCardService: SmartCardService,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    /**
     * A supplied first PIN must pass the same check as the first stage; otherwise construction
     * fails with IllegalArgumentException.
     */
    init {
        require(firstPin == null || smartCardService.isPinValidAndStrong(firstPin)) { "First pin is invalid or weak" }
    }

    /**
     * Starts empty, so the fragment's observer first fires after an input change.
     */
    val pinEvents = MutableLiveData<PinEvent>()

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) =
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)

}
