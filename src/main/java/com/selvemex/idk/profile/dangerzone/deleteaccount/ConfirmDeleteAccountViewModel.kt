/*
 * Runs the step where the user types a deletion code. The internal class keeps the deletion
 * payload and service for ConfirmDeleteAccountCoroutine, which launch builds from this ViewModel
 * and the code and then runs. Results are ConfirmDeleteAccountResult values in one LiveData
 * exposed twice. isConfirmationCodeInvalid recognises a wrong-code form error, and logging goes to
 * the injected delegate.
 */
package com.selvemex.idk.profile.dangerzone.deleteaccount

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ConfirmDeleteAccountCoroutine
import com.selvemex.idk.internal.ConfirmDeleteAccountResult
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.AccountDeletionPayload
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.UserService

/**
 * Every dependency is required, with no defaults, unlike the start and success delete screens.
 */
internal class ConfirmDeleteAccountViewModel(
    internal val accountDeletionPayload: AccountDeletionPayload,
    internal val userService: UserService,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
) : ViewModel(),
    BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
    LifecycleAwareViewModel {
    /**
     * Internal so the coroutine, which receives this ViewModel, can post results; state below is
     * the same object. There is no reset here, so the last result stays until it is overwritten.
     */
    internal val mutableState = MutableLiveData<ConfirmDeleteAccountResult>()
    val state: MutableLiveData<ConfirmDeleteAccountResult> = mutableState

    /**
     * Sends the confirmation code; the answer arrives in [state].
     */
    fun launch(deletionCode: String) = ConfirmDeleteAccountCoroutine(this, deletionCode).run()

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }

    /**
     * True only when error is a FormError with an item keyed CONFIRMATION_CODE_INVALID; anything
     * else, including a FormError with no items, gives false.
     */
    fun isConfirmationCodeInvalid(error: SelvemexSDKError): Boolean {
        val formError = error as? SelvemexSDKError.FormError
        if (formError != null && formError.errorItems.isNotEmpty()) {
            // Returning from inside forEach exits the function at the first matching key.
            formError.errorItems.forEach { errorItem -> if (errorItem.key == CONFIRMATION_CODE_INVALID) return true }
        }
        return false
    }

    companion object {
        private const val CONFIRMATION_CODE_INVALID = "confirmation_code_invalid"
    }
}
