/*
 * Gives the completed two-factor screen a view model with no state of its own, delegating both
 * BreadcrumbsLoggingContract and LifecycleAwareViewModel to a single helper named after this
 * class.
 */
package com.selvemex.idk.workflow.action.twofactor.completed

import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger

/**
 * Both defaults resolve only when the arguments are omitted, so tests can inject their own logger
 * and helper without touching ServicesInjector.
 */
internal class TwoFactorCompletedViewModel(
        idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
        val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
                idkLogger,
                TwoFactorCompletedViewModel::class.java.name
        )
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
        LifecycleAwareViewModel by breadcrumbsLoggingViewModel
