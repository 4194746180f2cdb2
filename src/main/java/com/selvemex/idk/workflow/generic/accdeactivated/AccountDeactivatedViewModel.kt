/*
 * Abstract base view model that keeps a login service and a LiveData of LoginResult2 for
 * observers. Breadcrumb logging is handed through interface delegation to one
 * BreadcrumbsLoggingViewModel, and lifecycle events go to that same instance.
 */
package com.selvemex.idk.workflow.generic.accdeactivated

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.LoginResult2
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.LoginService

abstract class AccountDeactivatedViewModel(
    internal val loginService: LoginService,
    idkLogger: IDKLogger,
    viewName: String,
    private val breadcrumbs: BreadcrumbsLoggingViewModel,
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbs, LifecycleAwareViewModel {
    /**
     * Nothing in this class writes state; it holds no value until other code sets one.
     */
    val state = MutableLiveData<LoginResult2>()

    /**
     * Final, so lifecycle events always reach the same breadcrumbs instance that backs the
     * delegated logging calls.
     */
    final override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) =
        breadcrumbs.dispatchLifecycleEvent(lifecycleEvent)

    /**
     * Builds the breadcrumbs helper from the same logger and view name passed in, so callers need
     * not create it.
     */
    constructor(
        loginService: LoginService,
        idkLogger: IDKLogger,
        viewName: String
    ) : this(
        loginService = loginService,
        idkLogger = idkLogger,
        viewName = viewName,
        breadcrumbs = BreadcrumbsLoggingViewModel(
            idkLogger = idkLogger,
            viewName = viewName,
        ),
    )
}
