/*
 * Holds the shared state of a remote login screen: a view state, a result state and a close flag,
 * each exposed as LiveData that the fragment observes. Subclasses supply onRetry, performRefresh
 * and onSecondaryAction. retryWithState and refresh call the first two only while the flow is not
 * closing. A null payload marks the flow as closing at construction. Logging calls and lifecycle
 * events go to a BreadcrumbsLoggingViewModel.
 */
package com.selvemex.idk.workflow.remotelogin.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.AuthorizationBitmapCallback
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.AuthorizationService
import com.selvemex.sdk.URLLoginPayload

internal abstract class BaseRemoteLoginViewModel(
    val payload: URLLoginPayload?,
    val authorizationService: AuthorizationService,
    val smartCardRepository: SmartCardRepository,
    val imageFetcher: AuthorizationBitmapCallback,
    idkLogger: IDKLogger,
    viewName: String,
    private val breadcrumbs: BreadcrumbsLoggingViewModel,
) :
        ViewModel(),
        BreadcrumbsLoggingContract by breadcrumbs,
        LifecycleAwareViewModel {

    /**
     * Builds the breadcrumbs delegate from the same logger and view name, so callers need not
     * create it themselves.
     */
    constructor(
        payload: URLLoginPayload?,
        authorizationService: AuthorizationService,
        cardRepository: SmartCardRepository,
        imageFetcher: AuthorizationBitmapCallback,
        idkLogger: IDKLogger,
        viewName: String
    ) : this(
        payload, authorizationService, cardRepository, imageFetcher, idkLogger, viewName,
            BreadcrumbsLoggingViewModel(idkLogger, viewName)
    )

    val viewState: MutableLiveData<RemoteLoginState> = MutableLiveData(RemoteLoginState.Pending)
    val viewStateLiveData: LiveData<RemoteLoginState> get() = viewState

    val resultState = MutableLiveData<RemoteLoginResult>(RemoteLoginResult.IdleState)
    val resultStateLiveData: LiveData<RemoteLoginResult> get() = resultState

    /**
     * Starts as false and is declared above the init block, so it already exists when init sets it
     * to true; the non-null assertions on its value depend on it never being set to null.
     */
    val closeFlow = MutableLiveData<Boolean>(false)

    abstract fun onRetry(success: Boolean)
    abstract fun performRefresh()

    init {
        if (payload == null) {
            closeFlow.value = true
        }
    }

    fun retryWithState(success: Boolean) {
        // Nothing is restarted once the flow is closing.
        if (closeFlow.value!!) return

        // Both states are reset before onRetry runs, so observers first see Pending and IdleState
        // again.
        viewState.value = RemoteLoginState.Pending
        resultState.value = RemoteLoginResult.IdleState

        onRetry(success)
    }

    fun refresh() {
        if (closeFlow.value!!) return

        performRefresh()
    }

    abstract fun onSecondaryAction(isSecondary: Boolean)

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbs.dispatchLifecycleEvent(lifecycleEvent)
    }
}
