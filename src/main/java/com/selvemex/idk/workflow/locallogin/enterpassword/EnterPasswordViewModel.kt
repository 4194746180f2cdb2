/*
 * Holds the state behind the password screen. onLoginClicked sends the typed password to
 * LoginService.validatePassword, together with a state handler and an error handler built around
 * this view model. The fragment observes passwordState for the resulting LoginEvent or UrlEvent.
 * Lifecycle events are delegated to the breadcrumbs view model.
 */
package com.selvemex.idk.workflow.locallogin.enterpassword

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.UserService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Both services default to the SDK singleton; pass them explicitly to substitute them.
 */
internal class EnterPasswordViewModel(
  private val loginService: LoginService = SelvemexSDK.getInstance().loginService,
  internal val userService: UserService = SelvemexSDK.getInstance().userService,
  idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
  breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
	idkLogger, EnterPasswordViewModel::class.java.name
  )
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel by breadcrumbsLoggingViewModel {

	/**
	 * Observed by EnterPasswordFragment, which reacts to LoginEvent and UrlEvent.
	 */
	val passwordState = MutableLiveData<EnterPasswordEvent>()

	fun onLoginClicked(password: String) {
		// validatePassword is called synchronously, so it runs on the IO dispatcher. The job is
		// cancelled when the view model is cleared.
		viewModelScope.launch(Dispatchers.IO) {
			loginService.validatePassword(password, LoginStateHandler(this@EnterPasswordViewModel), LoginErrorHandler(this@EnterPasswordViewModel))
		}
	}
}
