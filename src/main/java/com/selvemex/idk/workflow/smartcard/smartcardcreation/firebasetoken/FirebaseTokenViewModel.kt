/*
 * Fetches the Firebase Cloud Messaging registration token and publishes progress through
 * tokenState. Callers start a fetch with launchOnConfirm or requestToken and observe tokenState.
 * Each call sets Loading at once, and the Task completion listener later sets Confirmed or Failed.
 * Lifecycle events are passed on to the breadcrumbs logging view model.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.firebasetoken

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ConfirmedScreen
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.LoginService
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.launch

internal class FirebaseTokenViewModel(
    private val viewConfig: ConfirmedScreen,
    private val loginService: LoginService,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    /**
     * Each request moves it to Loading, then to Confirmed or Failed once the Task completes.
     */
    internal val tokenState = MutableLiveData<FirebaseTokenState>()

    internal fun requestToken() {
        tokenState.value = FirebaseTokenState.Loading
        // value is set rather than posted because Task listeners added without an executor run on
        // the main thread.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            try {
                if (task.isSuccessful) {
                    val firebaseToken = task.result
                    tokenState.value = FirebaseTokenState.Confirmed(firebaseToken)
                } else {
                    tokenState.value = FirebaseTokenState.Failed
                }
            } catch (exception: RuntimeException) {
                tokenState.value = FirebaseTokenState.Failed
            }
        }
    }

    internal fun launchOnConfirm() {
        // requestToken does not suspend, so this coroutine only sets Loading and registers the
        // listener; the result arrives later.
        viewModelScope.launch {
            requestToken()
        }
    }

    internal fun launchOnCancel() {
        viewModelScope.launch {
        }
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
