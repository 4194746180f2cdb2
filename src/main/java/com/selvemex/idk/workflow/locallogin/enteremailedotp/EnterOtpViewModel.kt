/*
 * Drives the e-mailed one-time code step of the local login. The UI calls confirmOtp or resendOtp,
 * and each starts a coroutine in viewModelScope that hands this view model to a shared internal
 * helper. The outcome lands on otpState for the UI to observe. Lifecycle events go to the
 * breadcrumbs view model, which logs under this class name.
 */
package com.selvemex.idk.workflow.locallogin.enteremailedotp

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.OtpOutcome
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.LoginService
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.internal.onFillOtpCodeCoroutine
import com.selvemex.idk.internal.resendOtpCoroutine
import kotlinx.coroutines.launch

internal class EnterOtpViewModel(
  internal val loginService: LoginService = SelvemexSDK.getInstance().loginService,
  idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
  breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
	idkLogger,
	EnterOtpViewModel::class.java.name
  )
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel by breadcrumbsLoggingViewModel {

	/**
	 * Observed by the UI and written by the helper coroutines; this class never sets it itself.
	 */
	val otpState = MutableLiveData<OtpOutcome>()

	/**
	 * Checks the code e-mailed for the login; the outcome is posted on otpState.
	 */
	fun confirmOtp(code: String) {
		viewModelScope.launch { onFillOtpCodeCoroutine(this@EnterOtpViewModel, code) }
	}

	/**
	 * Asks for a new code to be e-mailed; otpState gets OtpNoResult once it is sent.
	 */
	fun resendOtp() {
		viewModelScope.launch { resendOtpCoroutine(this@EnterOtpViewModel) }
	}
}
