/*
 * Holds the observable state of the smart-card unlock screen, which the helper classes in this
 * package write directly instead of calling methods. StartLoadingAction sets loading, moves state
 * to Loading and posts timeoutRunnable on handler for 25 seconds. NotificationListener cancels
 * that runnable, stores the pending card and callback id, then moves state to Notified.
 * SdkErrorHandler clears loading and moves state to SDKError. Lifecycle events only pass through
 * to the breadcrumbs logger.
 */
package com.selvemex.idk.workflow.authenticate.unlock

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.FeatureFlagStorage
import com.selvemex.idk.internal.OneShotEvent
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.internal.SdkFeatureFlagChecker
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.internal.UnlockResult
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.NotificationAction

internal open class AuthenticatorUnlockViewModel(
    internal val broadcastManager: LocalBroadcastManager,
    val loginService: LoginService = SelvemexSDK.getInstance().loginService,
    val smartCardRepository: SmartCardRepository = RepositoriesInjector.getInstance().smartCardRepository,
    internal val featureFlagStorage : FeatureFlagStorage = SdkFeatureFlagChecker(),
    idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
    viewName: String = AuthenticatorUnlockViewModel::class.java.name,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(idkLogger, viewName)
) : ViewModel(), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    // ──────────────────────────────────────────────────────────────────────────
    // Observable state
    // ──────────────────────────────────────────────────────────────────────────

    val loading = MutableLiveData<Boolean>()

    /** Read-only view of [loading]. */
    val isLoading: LiveData<Boolean> = loading

    /**
     * Current step of the unlock flow; every writer shown uses .value, which LiveData allows only
     * on the main thread.
     */
    val state = MutableLiveData<UnlockState>()

    /**
     * Carries UnlockResult values wrapped in OneShotEvent.
     */
    val events = MutableLiveData<OneShotEvent<UnlockResult>>()

    // ──────────────────────────────────────────────────────────────────────────
    // Timeout
    // ──────────────────────────────────────────────────────────────────────────

    val timeoutRunnable = Runnable {
        // Runs on the main looper 25 seconds after StartLoadingAction posts it, unless
        // NotificationListener removes it first.
        loading.value = false
        state.value   = UnlockState.TimedOut
    }
    /**
     * Bound to the main looper so timeoutRunnable can set LiveData values with .value.
     */
    val handler = Handler(Looper.getMainLooper())

    // ──────────────────────────────────────────────────────────────────────────
    // Pending notification (set by NotificationListener)
    // ──────────────────────────────────────────────────────────────────────────

    var pendingCard               : NotificationAction.LoginSmartCard? = null
    /**
     * Both this and pendingCard stay null until a LoginSmartCard notification arrives; they are
     * set before state becomes Notified, so a Notified observer can read them.
     */
    var pendingCallbackId         : String?                            = null

    /**
     * Forwards to the breadcrumbs logger; nothing else in this view model reacts to lifecycle
     * events.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) =
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
}
