/*
 * Shared base for PIN entry in notification actions: subclasses implement verifyPin, sign maps its
 * callbacks onto PinState values, and PinActionFragment observes pinState to drive dialogs and
 * navigation. Lifecycle events go to a breadcrumbs helper, and feature flags are read lazily from
 * the SDK.
 */
package com.selvemex.idk.workflow.action.pin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.FeatureFlagChecker
import com.selvemex.idk.internal.SdkFeatureFlagChecker
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SelvemexSDKError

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
     * Single channel from this view model to the fragment; it starts empty, so observers receive
     * nothing until the first state is set.
     */
    val pinState = MutableLiveData<PinState>()

    /**
     * The SDK's feature flags; the forgot-PIN button reads CUSTOM_FORGOT_PIN_BUTTON from here.
     */
    val featureFlagStorage: FeatureFlagChecker by lazy { SdkFeatureFlagChecker(selvemexSDK) }

    /**
     * The forgot-PIN button: PinActionFragment answers ForgotPin with the forgot-PIN dialog.
     */
    fun onForgotPinClicked() {
        pinState.value = PinState.ForgotPin
    }

    /**
     * Checks a complete PIN; the outcome is posted to pinState in the same form as a retry in
     * PinActionFragment.
     */
    fun sign(pin: String) {
        // postValue lets the SDK callbacks run on any thread; for example, a SmartCardBlocked
        // error becomes PinState.SmartCardBlocked, while an error outside the three listed cases
        // is wrapped in SDKError.
        verifyPin(pin, onSuccess = {
            pinState.postValue(PinState.Success)
        }, onFailure = { selvemexSDKError ->
            pinState.postValue(
                when (selvemexSDKError) {
                    is SelvemexSDKError.SmartCardPayloadExpired -> PinState.PayloadExpired
                    is SelvemexSDKError.SmartCardBlocked -> PinState.SmartCardBlocked
                    is SelvemexSDKError.InvalidInput -> PinState.InvalidInput
                    else -> PinState.SDKError(selvemexSDKError)
                }
            )
        })
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }

    /**
     * For a result to reach pinState, an implementation calls one of the two callbacks; calling
     * neither leaves the screen unchanged.
     */
    abstract fun verifyPin(
        pin: String,
        onSuccess: () -> Unit,
        onFailure: (SelvemexSDKError) -> Unit
    )
}
