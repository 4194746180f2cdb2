/*
 * Builds a SmartCardRenewalRenewingViewModel for any requested class, wiring in the shared renew
 * model and the injector's logger.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.workflow.smartcard.renewal.renewing.SmartCardRenewalRenewingViewModel

internal class SmartCardRenewalViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // checkNotNull throws IllegalStateException when no RenewViewModel instance is set, so
        // that instance must exist before this factory creates a model.
        val renewModel = checkNotNull(RenewViewModel.instance)
        val logger = ServicesInjector.lock.getInstance().logger
        return SmartCardRenewalRenewingViewModel(
            smartCardRenewalService = renewModel,
            idkLogger = logger,
            breadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(logger, SmartCardRenewalRenewingViewModel::class.java.name)
        ) as T
    }
}
