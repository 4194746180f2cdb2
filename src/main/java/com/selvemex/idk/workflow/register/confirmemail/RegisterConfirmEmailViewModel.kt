/*
 * Handles the e-mail confirmation step of registration and reports results through two LiveData
 * fields, state and events. verifyOtp launches verifyOtpContinuation in viewModelScope and passes
 * it this view model. resendVerificationCodeEmail calls the registration service directly and
 * reports only through events. Lifecycle events and the breadcrumbs logging contract both go to
 * one BreadcrumbsLoggingViewModel.
 */
package com.selvemex.idk.workflow.register.confirmemail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.FormState
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.ValidationResult
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.RegistrationService
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.idk.internal.verifyOtpContinuation
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * The defaults pull the registration service from the SDK singleton and the logger from
 * ServicesInjector. idkLogger is declared before breadcrumbsLoggingViewModel so that the default
 * helper can be built from it together with this class's name.
 */
internal class RegisterConfirmEmailViewModel(
    internal val registrationService: RegistrationService = SelvemexSDK.getInstance().registrationService,
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
        idkLogger,
        RegisterConfirmEmailViewModel::class.java.name
    )
) : ViewModel(),
    BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
    LifecycleAwareViewModel {

    val state = MutableLiveData<ValidationResult>()
    val events = MutableLiveData<FormState>()

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }

    /**
     * Checks the code e-mailed to [email]; the outcome is set on state.
     */
    fun verifyOtp(email: String, confirmationCode: String) {
        // viewModelScope cancels this coroutine when the view model is cleared, so a check still
        // running at that point never finishes.
        viewModelScope.launch { verifyOtpContinuation(this@RegisterConfirmEmailViewModel, email, confirmationCode) }
    }

    /**
     * Asks for a new code to be e-mailed to [email]; the outcome is posted on events: Idle once
     * sent, FormError with the first form error's text, SDKError otherwise.
     */
    fun resendVerificationCodeEmail(email: String) {
        // The callbacks use postValue, so they may run on any thread. If two posts happen before
        // the main thread delivers the first, only the latest value reaches observers.
        registrationService.resendConfirmationCode(
            email,
            { events.postValue(FormState.Idle) },
            { error ->
                val formError = (error as? SelvemexSDKError.FormError)?.errorItems?.firstOrNull()
                // A FormError with an empty errorItems list falls through to SDKError. A first
                // item whose detail is null gives FormError with an empty message.
                events.postValue(if (formError != null) FormState.FormError(formError.detail.orEmpty()) else FormState.SDKError(error))
            }
        )
    }
}
