/*
 * Drives the card renewal view. renew() asks the service to renew the card. Two LiveData streams
 * are derived from the service's state flow: one flags completion and one carries the failure
 * state. popBackToListOnRenewalFailed rejects the login attempt and resets the state to
 * PendingState. Lifecycle events are forwarded to the breadcrumbs logging view model.
 */
package com.selvemex.idk.workflow.smartcard.renewal.renewing

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.RenewalState
import com.selvemex.idk.internal.SmartCardRenewalService
import com.selvemex.idk.logger.IDKLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SmartCardRenewalRenewingViewModel(
    internal val smartCardRenewalService: SmartCardRenewalService,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : ViewModel(),
    BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    /**
     * asLiveData collects the state flow only while the LiveData is observed. Every state yields a
     * value: CompletedState gives true and any other state gives false, so observers also receive
     * the false updates.
     */
    val renewalSuccess: LiveData<Boolean> = RenewalSuccessFlow(smartCardRenewalService.state).asLiveData()

    /**
     * Any state other than RenewalFailed yields null, so a failure already shown is cleared once
     * the state moves on.
     */
    val renewalResult: LiveData<RenewalState.RenewalFailed?> = RenewalResultFlow(smartCardRenewalService.state).asLiveData()

    internal fun renew() {
        smartCardRenewalService.renewCard()
    }

    /**
     * Gives up a failed renewal: the renewal workflow ends when the service reaches PendingState.
     */
    internal fun popBackToListOnRenewalFailed() {
        smartCardRenewalService.rejectLoginAttempt()
        // Setting the mutable state by hand after the rejection moves the service to PendingState.
        // renewalSuccess maps that state to false and renewalResult maps it to null.
        smartCardRenewalService._state.value = RenewalState.PendingState
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }

    /**
     * This flow maps the incoming renewal states to a success flag.
     */
    class RenewalSuccessFlow(private val flow: Flow<RenewalState>) : Flow<Boolean> {

        override suspend fun collect(collector: FlowCollector<Boolean>) {
            // Each collect starts a fresh collection of the upstream flow and wraps the downstream
            // collector, so states are mapped one to one as they arrive, with no buffering.
            flow.collect(SuccessCollector(collector))
        }

        class SuccessCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<RenewalState> {

            override suspend fun emit(value: RenewalState) {
                val success = value is RenewalState.CompletedState
                collector.emit(success)
            }
        }
    }

    /**
     * This flow maps the incoming renewal states to the failure state, or null for any other state.
     */
    class RenewalResultFlow(private val flow: Flow<RenewalState>) : Flow<RenewalState.RenewalFailed?> {

        override suspend fun collect(collector: FlowCollector<RenewalState.RenewalFailed?>) {
            flow.collect(ResultCollector(collector))
        }

        class ResultCollector(private val collector: FlowCollector<RenewalState.RenewalFailed?>) : FlowCollector<RenewalState> {

            override suspend fun emit(value: RenewalState) {

                // For example, a RenewalFailed state is passed through unchanged, while
                // CompletedState becomes null.
                val result = if(value is RenewalState.RenewalFailed) value else null
                collector.emit(result)
            }

        }
    }
}
