/*
 * Builds SmartCardRenewalRenewedViewModel from the shared renewal service and the logger of the
 * ServicesInjector singleton, whatever model class is requested.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.workflow.smartcard.renewal.renewed.SmartCardRenewalRenewedViewModel

/**
 * Factory of [SmartCardRenewalRenewedViewModel].
 *
 * It takes the renewal service from [SmartCardRenewalService.instance] and the logger from [ServicesInjector].
 */
internal class SmartCardRenewalRenewedViewModelFactory2 : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // checkNotNull throws IllegalStateException while no renewal service instance is set.
        val viewModel = checkNotNull(SmartCardRenewalService.instance)
        // getInstance throws until ServicesInjectorFactory.create has run once.
        val logger = ServicesInjector.lock.getInstance().logger
        val loggableVM = BreadcrumbsLoggingViewModel(logger, SmartCardRenewalRenewedViewModel::class.java.name)

        // The unchecked cast does not check against modelClass, so a wrong request fails only
        // where the caller uses the result.
        return SmartCardRenewalRenewedViewModel(viewModel, logger, loggableVM) as T
    }
}
