/*
 * Turns the confirm action on the unsupported-authenticator screen into a Unit posted to a live
 * data that the view can observe. It also forwards lifecycle events to the breadcrumbs logging
 * view model.
 */
package com.selvemex.idk.workflow.locallogin.authenticators.unsupported

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ConfirmEvent
import com.selvemex.idk.internal.UiEvent
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SDK

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

internal class UnsupportedAuthenticatorViewModel(
    private val sdk: SDK,
    private val dispatcher: CoroutineDispatcher,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    /**
     * Carries only Unit, which signals that the user confirmed.
     */
    val liveData = MutableLiveData<Any>()

    fun handleEvent(event: UiEvent) {
        // Any UiEvent other than ConfirmEvent matches no branch and is ignored.
        when (event) {
            ConfirmEvent -> {
                // Runs in viewModelScope so the work is cancelled when the view model is cleared.
                // postValue is used because the given dispatcher may be off the main thread, where
                // setValue is not allowed.
                viewModelScope.launch(dispatcher) {
                    liveData.postValue(Unit)
                }
            }
        }
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
