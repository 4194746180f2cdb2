/*
 * Drives the intro screen through CreationIntroState. Confirming stops at Idle when a session
 * exists; otherwise it starts the Firebase messaging token fetch. logoutAndContinue ends the
 * session and fetches the token as well. The fetch is asynchronous, and its completion listener
 * turns the task into Success with the token or into Failure. Lifecycle events are only forwarded
 * to the breadcrumbs logging helper.
 */
package com.selvemex.idk.workflow.smartcard.intro

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.sdk.UserService
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

internal class SmartCardCreationIntroViewModel(
    private val loginService: LoginService = SelvemexSDK.getInstance().loginService,
    private val userService: UserService = SelvemexSDK.getInstance().userService,
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    private val breadcrumbsLogging: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(idkLogger, SmartCardCreationIntroViewModel::class.java.name),
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    /** State of the intro screen. */
    val state = MutableLiveData<CreationIntroState>()

    /**
     * Continue on the intro: with someone logged in, Idle asks whether to log out first;
     * otherwise the Firebase token is fetched for the new card.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onConfirm(payload: SmartCardPayload) {
        // Both values are set synchronously, so an observer that is not active sees only the final
        // Idle.
        state.value = CreationIntroState.Loading
        if (loginService.isLoggedIn()) {
            state.value = CreationIntroState.Idle
        } else {
            fetchFirebaseToken()
        }
    }

    /**
     * The different-user dialog's choice: the current session ends and creation continues.
     */
    fun logoutAndContinue() {
        state.value = CreationIntroState.Loading
        // Loading is set first, and the fetch starts only after logout returns.
        loginService.logout()
        fetchFirebaseToken()
    }

    /** Fetch a FirebaseToken using the Firebase Messaging API. */
    fun fetchFirebaseToken() {
        // A listener added without an executor runs on the main thread, which allows state.value
        // to be assigned there.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            onFirebaseTokenComplete(task)
        }
    }

    private fun onFirebaseTokenComplete(task: Task<String>) {
        try {
            state.value = if (task.isSuccessful) {
                CreationIntroState.Success(task.result)
            } else {
                CreationIntroState.Failure
            }
        } catch (exception: RuntimeException) {
            state.value = CreationIntroState.Failure
        }
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLogging.dispatchLifecycleEvent(lifecycleEvent)
    }
}
