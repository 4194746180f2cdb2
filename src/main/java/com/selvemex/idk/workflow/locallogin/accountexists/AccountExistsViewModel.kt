package com.selvemex.idk.workflow.locallogin.accountexists

import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.LoginService

/**
 * Lifecycle events are delegated to the breadcrumbs view model, which logs under this class name.
 * The defaults take the login service from the SDK singleton and the logger from
 * ServicesInjector.
 */
internal class AccountExistsViewModel(
  internal val loginService: LoginService = SelvemexSDK.getInstance().loginService,
  idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
  breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
	idkLogger,
	AccountExistsViewModel::class.java.name,
  )
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel by breadcrumbsLoggingViewModel
