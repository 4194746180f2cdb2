/*
 * Holds the TOTP list screen's state in LiveData and keeps it current by fetching codes from the
 * TOTP service on the IO dispatcher. Construction starts a one-off fetch and a once-per-second
 * loop, which posts the seconds left in the current 30-second window and fetches the list again
 * when a new window begins. Each fetch turns the service's callback into a suspend call through
 * TotpListLoadCallback. DeleteTotpCoroutine and SdkErrorHandler also write deleteResult and
 * emptyEvent.
 */
package com.selvemex.idk.views.authenticatorlist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.OneShotEvent
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.TotpListLoadCallback
import com.selvemex.idk.internal.TotpListRefreshedResult
import com.selvemex.idk.internal.TotpListResult
import com.selvemex.idk.internal.TotpResult2
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.TOTPService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Calendar
import kotlin.coroutines.suspendCoroutine

internal class DDYTotpListViewModel constructor(
        val totpService: TOTPService = SelvemexSDK.getInstance().totpService,
        internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
        idkLogger: IDKLogger = ServicesInjector.lock.getInstance().logger,
        private val breadcrumbs: BreadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(idkLogger,
                DDYTotpListViewModel::class.java.name)
) : ViewModel(), BreadcrumbsLoggingContract by breadcrumbs, LifecycleAwareViewModel {

    /**
     * The Boolean in each posted result is true when refreshTotps posts it and false when the
     * window tick posts it.
     */
    val state = MutableLiveData<TotpListResult>()
    val emptyEvent = MutableLiveData<OneShotEvent<TotpListRefreshedResult>>()
    val secondsLeft = MutableLiveData<Int>()
    val deleteResult = MutableLiveData<TotpUiState>()

    /**
     * Both jobs run in viewModelScope, so they are cancelled when the model is cleared.
     */
    init {
        refreshTotps()
        tickEverySecond()
    }

    /**
     * Fetches the list of totps from the [SDK][SelvemexSDK].
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    fun refreshTotps() {
        viewModelScope.launch(ioDispatcher) {
            val totps = suspendCoroutine<List<TotpResult2>> {
                totpService.fetchTOTPs(TotpListLoadCallback(this@DDYTotpListViewModel, it))
            }
            // This is read before the post so the old list can be compared with the new one.
            val existingList = state.value?.totps
            state.postValue(TotpListResult(totps, true))

            // List equality decides here: the event fires on the first load, when the old list is
            // null, or when the content changed.
            if (totps != existingList) {
                emptyEvent.postValue(OneShotEvent(TotpListRefreshedResult(totps.isNotEmpty())))
            }
        }
    }

    /**
     * Every second the seconds left in the current 30 second period are written to the [livedata][secondsLeft].
     * At the start of a new period the list of totps is fetched again and sent.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    fun tickEverySecond() {
        viewModelScope.launch(ioDispatcher) {
            var lastWindow = Calendar.getInstance().timeInMillis / 30000
            // The loop stops once the job is cancelled. Cancellation also ends a pending delay.
            while (coroutineContext[Job]?.isActive != false) {
                val now = Calendar.getInstance().timeInMillis
                // For example, at now = 95,000 ms, 95,000 % 30,000 = 5,000, which is 5 s elapsed,
                // so 25 is posted. The value always lies between 1 and 30.
                val secondsLeft = (30 - (now % 30000 / 1000)).toInt()

                // A different window index means a new window has started, so the list is fetched again.
                val window = now / 30000
                if (window != lastWindow) {
                    lastWindow = window
                    // The loop is suspended until the callback resumes it, so no seconds are
                    // posted while a fetch is pending.
                    val totps = suspendCoroutine<List<TotpResult2>> {
                        totpService.fetchTOTPs(TotpListLoadCallback(this@DDYTotpListViewModel, it))
                    }

                    this@DDYTotpListViewModel.state.postValue(TotpListResult(totps, false))
                }

                this@DDYTotpListViewModel.secondsLeft.postValue(secondsLeft)
                delay(1000)
            }
        }
    }


    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbs.dispatchLifecycleEvent(lifecycleEvent)
    }

    companion object {
        const val DEFAULT_MASK = 0
    }
}
