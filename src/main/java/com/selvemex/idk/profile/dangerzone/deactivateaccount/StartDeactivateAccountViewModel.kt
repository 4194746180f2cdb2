/*
 * Backs the first deactivation step. It holds a UserService and an AccountPayloadHolder,
 * defaulting to the SDK singleton's userService and AccountPayloadHolder.INSTANCE, both exposed
 * internally. It publishes AccountDeactivationState through state, although nothing in this class
 * writes to it. isConfirmationCodeRateLimited sorts SDK errors so the UI can treat a throttled
 * code request separately. Logging and lifecycle events go through the BreadcrumbsLoggingViewModel
 * delegate.
 */
package com.selvemex.idk.profile.dangerzone.deactivateaccount

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.AccountDeactivationState
import com.selvemex.idk.internal.AccountPayloadHolder
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.UserService

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor on the JVM; the
 * defaults look up the SDK and ServicesInjector instances at construction time.
 */
class StartDeactivateAccountViewModel(
    internal val userService: UserService = SelvemexSDK.getInstance().userService,
    internal val dangerZoneCache: AccountPayloadHolder = AccountPayloadHolder.INSTANCE,
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
        idkLogger,
        StartDeactivateAccountViewModel::class.java.name,
    ),
) : ViewModel(),
    BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
    LifecycleAwareViewModel {
    private val _state = MutableLiveData<AccountDeactivationState>()
    /**
     * Internal, unlike the public state of the confirm screens; it shares a single instance with
     * _state.
     */
    internal val state: MutableLiveData<AccountDeactivationState> = _state

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }

    /**
     * Returns true only for a FormError whose items include the key
     * CONFIRMATION_CODE_RATE_LIMITED; a non-form error or an empty item list gives false. Example:
     * a single item keyed "confirmation_code_invalid" gives false.
     */
    fun isConfirmationCodeRateLimited(error: SelvemexSDKError): Boolean {
        val formError = error as? SelvemexSDKError.FormError
        if (formError != null && formError.errorItems.isNotEmpty()) {
            // The non-local return ends the function at the first matching item.
            formError.errorItems.forEach { errorItem -> if (errorItem.key == CONFIRMATION_CODE_RATE_LIMITED) return true }
        }
        return false
    }

    companion object {
        private const val CONFIRMATION_CODE_RATE_LIMITED = "confirmation_code_rate_limited"
    }
}
