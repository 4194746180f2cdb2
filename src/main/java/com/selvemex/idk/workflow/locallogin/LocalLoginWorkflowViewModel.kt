/*
 * Local login workflow view model. On creation it clears the TOTP store, starts fetching TOTP
 * details in the background and resets the workflow. It only forwards lifecycle events to the
 * breadcrumbs logging view model.
 */
package com.selvemex.idk.workflow.locallogin

import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.LoginStepStateMachine
import com.selvemex.idk.internal.TotpStore
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.WorkflowViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Workflow of the local login.
 *
 * A login workflow needs the following:
 *  1. a [com.selvemex.sdk.LoginState]
 *  2. an accompanying email
 *
 * Both provided by the [LocalLoginWorkflowActivity]'s [android.content.Intent].
 */
internal class LocalLoginWorkflowViewModel(
    stateMachine: LoginStepStateMachine,
    totpRepository: TotpStore,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel
) : WorkflowViewModel(stateMachine), BreadcrumbsLoggingContract, LifecycleAwareViewModel {

    init {
        // Clearing first means the fetch below starts from an empty store.
        totpRepository.reset()
        // The fetch runs in GlobalScope, so init does not wait for it and clearing the view model
        // does not cancel it.
        GlobalScope.launch {
            totpRepository.fetchTOTPDetails()
        }

        // The workflow is reset without waiting for the TOTP fetch to finish.
        reset()
    }

    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }
}
