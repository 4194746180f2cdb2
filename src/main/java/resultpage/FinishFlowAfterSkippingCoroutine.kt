/*
 * Ends a flow after the NFC step is skipped. Some flows first commit the session while
 * isCommittingSession is shown, and stop when commitSession returns false. Otherwise completion is
 * tracked and the user goes to Finish if a QR code is still required, else cancels with
 * USER_CANCELLED.
 */
package resultpage

import androidx.lifecycle.viewModelScope
import com.pelmelin.core.events.NFCProcessFinished
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCWithVIZFallbackFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZFlowInterface
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.utils.NavigationRequest
import kotlinx.coroutines.launch

internal suspend fun NfcViewModel.finishFlowAfterSkipping(flow: Flow) {
    if ((flow is NFCWithVIZFlowInterface && flow.shouldCommitSessionWithoutNFC()) ||
        flow is NFCWithVIZFallbackFlowInterface
    ) {
        updateUiState(getUiState().copy(isCommittingSession = true))
        // The lambda is passed as the retry action and relaunches this whole function in
        // viewModelScope.
        val success = commitSession(flow) { viewModelScope.launch { finishFlowAfterSkipping(flow) } }
        // Cleared before the success check, so the flag resets on failure too.
        updateUiState(getUiState().copy(isCommittingSession = false))
        if (!success) return
    }

    trackEvent(flow, NFCProcessFinished())
    if (flow is NFCWithVIZFallbackFlowInterface && readIdDataRepository.isQrCodeRequired) {
        // There is a final step in the flow, a QR code scanning. Continue normally.
        navigateTo(NavigationRequest.ToFragment(Finish::class.java))
    } else {
        navigateTo(NavigationRequest.CancelWithFailure(FailureReason.USER_CANCELLED, false))
    }
}
