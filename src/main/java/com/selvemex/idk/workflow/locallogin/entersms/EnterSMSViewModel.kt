/*
 * Holds the state of the SMS-code step of local login. Each public action launches its work in
 * viewModelScope on the injected dispatcher. Separate coroutine functions then post their answers
 * to the mutable LiveData fields, which the screen observes through read-only views. Lifecycle
 * events go to the breadcrumbs view model, and handleLostAccess clears the error held for lost
 * access to the authenticator.
 */
package com.selvemex.idk.workflow.locallogin.entersms

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ActionTarget
import com.selvemex.idk.internal.ErrorStateHolder
import com.selvemex.idk.internal.LoginOutcome2
import com.selvemex.idk.internal.LoginOutcome3
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.LoginService
import kotlinx.coroutines.CoroutineDispatcher
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.internal.ResendSmsCoroutine
import com.selvemex.idk.internal.enterSmsSendCoroutine
import com.selvemex.idk.internal.onValidateSmsCodeCoroutine
import kotlinx.coroutines.launch

internal class EnterSMSViewModel(
    authenticator: Authenticator,
    loginService: LoginService,
    ioDispatcher: CoroutineDispatcher,
    idkLogger: IDKLogger,
    breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
    lostAccessToAuthenticatorHandler: ErrorStateHolder
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel, ActionTarget {

    /**
     * These fields are internal rather than private, so the coroutine functions launched below can
     * reach the SDK services, the dispatcher and the error holder.
     */
    internal val authenticator: Authenticator

    internal val loginService: LoginService

    internal val ioDispatcher: CoroutineDispatcher

    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel

    internal val lostAccessToAuthenticatorHandler: ErrorStateHolder

    /**
     * The mutable side is internal so coroutine bodies can post to it, while the screen only gets
     * a read-only LiveData.
     */
    internal val mutableUiState: MutableLiveData<LoginOutcome2> = MutableLiveData()
    val uiState: LiveData<LoginOutcome2> = mutableUiState

    internal val mutableEvents: MutableLiveData<LoginOutcome2> = MutableLiveData()
    val events: LiveData<LoginOutcome2> = mutableEvents

    internal val mutableResult: MutableLiveData<LoginOutcome3> = MutableLiveData()
    val result: LiveData<LoginOutcome3> = mutableResult

    init {
        this.authenticator = authenticator
        this.loginService = loginService
        this.ioDispatcher = ioDispatcher
        this.breadcrumbsLoggingViewModel = breadcrumbsLoggingViewModel
        this.lostAccessToAuthenticatorHandler = lostAccessToAuthenticatorHandler
    }

    override fun handleLostAccess() {
        lostAccessToAuthenticatorHandler.clearError()
    }

    /**
     * Asks the server to send the SMS code; the answer is posted to uiState.
     */
    fun onSendSms() {
        // The work runs on ioDispatcher and is cancelled with viewModelScope when the view model
        // is cleared. Nothing here stops repeated calls from running side by side.
        viewModelScope.launch(ioDispatcher) { enterSmsSendCoroutine() }
    }

    /**
     * Asks the server to send the SMS code again; the answer is posted to events.
     */
    fun onResendSms() {
        viewModelScope.launch(ioDispatcher) { ResendSmsCoroutine(this@EnterSMSViewModel) }
    }

    /**
     * Validates the entered SMS code; the login result is posted to result.
     */
    fun onValidateSmsCode(smsCode: String) {
        viewModelScope.launch(ioDispatcher) { onValidateSmsCodeCoroutine(this@EnterSMSViewModel, smsCode) }
    }

    /**
     * Forwards every lifecycle event unchanged to the breadcrumbs view model.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
