/*
 * Backs the TOTP entry step of local login. On construction it asks the TOTP store, on the
 * injected dispatcher, whether a TOTP is stored on the device, and signals a positive answer
 * through totpOnDeviceState. Breadcrumb logging and lifecycle handling are delegated to the shared
 * breadcrumbsLoggingViewModel, and the lost-access action resets the injected error holder.
 */
package com.selvemex.idk.workflow.locallogin.entertotp

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ActionTarget
import com.selvemex.idk.internal.BaseEmpty
import com.selvemex.idk.internal.EmptyFunction
import com.selvemex.idk.internal.ErrorStateHolder
import com.selvemex.idk.internal.TotpStore
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.LoginService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

internal class EnterTOTPViewModel(val authenticator: Authenticator,
                         val loginService: LoginService,
                         internal val totpRepository: TotpStore,
                         internal val dispatcher: CoroutineDispatcher,
                         idkLogger: IDKLogger,
                         private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
                         internal val lostAccessToAuthenticatorHandler: ErrorStateHolder
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
  LifecycleAwareViewModel by breadcrumbsLoggingViewModel, ActionTarget {
    /**
     * Carries no data, only the fact that a TOTP exists; when the store reports none, nothing is
     * ever posted.
     */
    val totpOnDeviceState = MutableLiveData<BaseEmpty>()

    init {
        // Runs at construction, and LiveData keeps the last value, so observers that attach later
        // still receive it.
        isTotpOnDevice()
    }

    fun isTotpOnDevice() {
        viewModelScope.launch(dispatcher) {
            if (totpRepository.isTOTPOnDevice()) {
                // postValue is used because this runs on the dispatcher rather than necessarily on
                // the main thread.
                totpOnDeviceState.postValue(EmptyFunction.INSTANCE)
            }
        }
    }

    override fun handleLostAccess() {
        lostAccessToAuthenticatorHandler.clearError()
    }
}
