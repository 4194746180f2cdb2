/*
 * Checks an entered email address against the SDK login service and publishes the result in
 * validationState for the fragment to observe. A blank address gets Empty at once; any other goes
 * to LoginService.validateUserName inside viewModelScope, and the returned login state becomes
 * LoginRequired. Logging and lifecycle calls are delegated to one shared
 * BreadcrumbsLoggingViewModel instance.
 */
package com.selvemex.idk.authenticate.inputemail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.internal.AbstractHandler
import com.selvemex.idk.internal.EmailInputExceptionHandler
import com.selvemex.idk.internal.LoginErrorResumer
import com.selvemex.idk.internal.LoginStateResumer2
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.LoginState
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

/**
 * Defaults are evaluated in order, so the default breadcrumbs helper uses whichever logger was
 * passed or injected.
 */
internal class AuthenticateInputEmailViewModel(
    private val loginService: LoginService = SelvemexSDK.getInstance().loginService,
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
        idkLogger,
        AuthenticateInputEmailViewModel::class.java.name
    )
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel, LifecycleAwareViewModel by breadcrumbsLoggingViewModel {

    val validationState = MutableLiveData<EmailValidationState>()
    val workflowEvents = MutableLiveData<AbstractHandler>()

    fun validateEmail(email: String) {
        // Input made only of spaces counts as Empty; a non-blank address is passed on untrimmed.
        if (email.isBlank()) {
            validationState.value = EmailValidationState.Empty
        } else {
            // Time to validate the email address.
            viewModelScope.launch(EmailInputExceptionHandler(this, email)) {
                val loginState = validateUserName(email)
                // viewModelScope runs on the main dispatcher, so setting value directly is allowed
                // here.
                validationState.value = EmailValidationState.LoginRequired(loginState, email)
            }
        }
    }

    /**
     * Bridges the callback API: the coroutine stays suspended until one of the two callbacks
     * resumes the continuation, which must happen exactly once.
     */
    private suspend fun validateUserName(userName: String): LoginState = suspendCoroutine { continuation ->
        loginService.validateUserName(
            userName,
            LoginStateResumer2(continuation),
            LoginErrorResumer(continuation)
        )
    }
}
