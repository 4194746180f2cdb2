/*
 * Runs the step where the user types a code to confirm account deactivation. deactivateAccount
 * builds a ConfirmDeactivateAccountCoroutine from this ViewModel and the code, then invokes it
 * inside viewModelScope; through this ViewModel the coroutine can reach the internal payload and
 * userService. Results are AuthResult values in a LiveData that reset clears to null.
 * isConfirmationCodeInvalid lets the UI tell a wrong-code form error apart from other SDK errors.
 */
package com.selvemex.idk.profile.dangerzone.deactivateaccount

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.internal.ConfirmDeactivateAccountCoroutine
import kotlinx.coroutines.launch
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.AuthResult
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.AccountDeactivationPayload
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.UserService

/**
 * No parameter has a default, so whoever creates this ViewModel must pass the payload, the service
 * and the logging delegate.
 */
class ConfirmDeactivateAccountViewModel(
    internal val accountDeactivationPayload: AccountDeactivationPayload,
    internal val userService: UserService,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
) : ViewModel(),
    BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
    LifecycleAwareViewModel {
    private val _state = MutableLiveData<AuthResult>()
    /**
     * state is the very same MutableLiveData object as _state, and its public type is mutable, so
     * code outside the class can also set it; after reset() it holds null.
     */
    val state: MutableLiveData<AuthResult> = _state

    /**
     * Sends the typed confirmation code; the outcome arrives in state.
     */
    fun deactivateAccount(confirmationCode: String) {
        // Because the work runs in viewModelScope, it is cancelled when the ViewModel is cleared.
        viewModelScope.launch { ConfirmDeactivateAccountCoroutine(this@ConfirmDeactivateAccountViewModel, confirmationCode)(this) }
    }

    /**
     * Drops the last result, so a recreated screen does not show it again before the next code.
     */
    fun reset() {
        // This is a LiveData setValue, so it must run on the main thread.
        _state.value = null
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }

    /**
     * Returns true only when error is a FormError with an item keyed CONFIRMATION_CODE_INVALID;
     * other error types, an empty item list or other keys give false. Example: items keyed "x"
     * then "confirmation_code_invalid" return true on the second item.
     */
    fun isConfirmationCodeInvalid(error: SelvemexSDKError): Boolean {
        val formError = error as? SelvemexSDKError.FormError
        if (formError != null && formError.errorItems.isNotEmpty()) {
            // The return inside forEach leaves the whole function, so the scan stops at the first
            // match.
            formError.errorItems.forEach { errorItem -> if (errorItem.key == CONFIRMATION_CODE_INVALID) return true }
        }
        return false
    }

    companion object {
        private const val CONFIRMATION_CODE_INVALID = "confirmation_code_invalid"
    }
}
