package com.selvemex.idk.workflow.register.confirmemail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.FormState
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.ValidationResult
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.RegistrationService

/**
 * Defaults read the SDK and injector singletons, so both must be set up before this view model is
 * built. Breadcrumb calls are delegated to the same instance that gets lifecycle events.
 */
internal class RegisterConfirmEmailViewModel(
    internal val registrationService: RegistrationService = SelvemexSDK.getInstance().registrationService,
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
        idkLogger,
        RegisterConfirmEmailViewModel::class.java.name
    )
) : ViewModel(),
    BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
    LifecycleAwareViewModel {

    val state = MutableLiveData<ValidationResult>()
    val events = MutableLiveData<FormState>()

    /**
     * Lifecycle events go to the breadcrumb logger.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
