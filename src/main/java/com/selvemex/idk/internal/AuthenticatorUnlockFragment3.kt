/*
 * Handles the unlock screen's actions by reporting each outcome to the workflow as a SolveResult4
 * event. When the view model has a pending callback id, it first sends a matching failure or
 * success through the view model's LocalBroadcastManager. The smart card is read from the
 * arguments that AuthenticateWorkflow.createUnlockFragment sets.
 */
package com.selvemex.idk.internal

import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.notifications.MessagingManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockFragment
import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockViewModel
import com.selvemex.sdk.SmartCard

internal class AuthenticatorUnlockFragment3 : AuthenticatorUnlockFragment() {

    /**
     * viewModels builds the view model lazily, so requireContext runs only on first access, which
     * must come after the fragment is attached.
     */
    private val viewModelLazy: Lazy<AuthenticatorUnlockViewModel> = viewModels(factoryProducer = ViewModelFactoryProducer { AuthenticatorUnlockViewModel(LocalBroadcastManager.getInstance(requireContext())) })

    override val viewModel: AuthenticatorUnlockViewModel
        get() = viewModelLazy.value

    /**
     * requireArguments throws IllegalStateException when there are no arguments; requireNotNull
     * throws IllegalArgumentException when the SMARTCARD entry is absent.
     */
    override val smartCard: SmartCard
        get() = requireNotNull(requireArguments().getParcelable<SmartCard>("SMARTCARD"))

    override fun onUnlockCancelled() {
        // Reports Failed, which AuthenticateWorkflow turns into AuthenticateSolution.Completed.
        sendWorkflowEvent(SolveResult4.Failed)
    }

    override fun onRetry() {
        val requestCode = viewModel.pendingCallbackId
        // With no pending id, no broadcast is sent, but the workflow event below still goes out.
        if (requestCode != null) {
            MessagingManager.FailureBroadcaster.sendFailure(viewModel.broadcastManager, requestCode, SelvemexIDKError.FlowCancelled)
        }
        sendWorkflowEvent(SolveResult4.Cancelled)
    }

    /**
     * Broadcasts the same FlowCancelled failure as onRetry but sends Unsolved, so the workflow
     * marks the step ready instead of resetting it.
     */
    override fun onRetryRequested() {
        val requestCode = viewModel.pendingCallbackId
        if (requestCode != null) {
            MessagingManager.FailureBroadcaster.sendFailure(viewModel.broadcastManager, requestCode, SelvemexIDKError.FlowCancelled)
        }
        sendWorkflowEvent(SolveResult4.Unsolved)
    }

    override fun dispatchUnlockAction(solution: AuthenticateSolution.PinSolution) {
        val analyticsRequestCode = viewModel.pendingCallbackId
        if (analyticsRequestCode != null) {
            // The waiting requester receives only an empty response; the PIN solution travels in
            // the workflow event alone.
            MessagingManager.sendSuccess(
                viewModel.broadcastManager,
                analyticsRequestCode,
                SelvemexIDKResponse.Empty
            )
        }
        sendWorkflowEvent(SolveResult4.Success(solution))
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }


}
