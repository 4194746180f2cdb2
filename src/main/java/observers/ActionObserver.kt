package observers

import androidx.lifecycle.Observer
import com.selvemex.idk.authenticate.inputemail.AuthenticateInputEmailFragment
import com.selvemex.idk.internal.AuthenticatorUnlockFragment
import com.selvemex.idk.profile.WalletContainerActivity
import com.selvemex.idk.views.authenticatorlist.DDYSmartCardListFragment
import com.selvemex.idk.workflow.authenticate.AuthenticateWorkflowActivity
import com.selvemex.idk.workflow.evidenceupload.EvidenceUploadWorkflowActivity
import com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie.EvidenceBiometricSelfieFragment
import com.selvemex.idk.workflow.generic.terms.TermsFragment
import com.selvemex.idk.workflow.invitation.details.InvitationDetailsFragment

// Forwards each change to the handler selected by kind.
class ActionObserver(private val kind: Int, private val callback: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(data: Any?) {
        // Each kind must match the handler this observer was built for. Kind 9, negative kinds and
        // kinds above 9 pass data straight to callback.
        when (kind) {
            0 -> AuthenticateInputEmailFragment.forwardInvoke(callback, data)
            1 -> AuthenticatorUnlockFragment.observeViewModelEventsLambda1(callback, data)
            2 -> WalletContainerActivity.invokeCallback(callback, data)
            3 -> DDYSmartCardListFragment.forwardObserverEvent1(callback, data)
            4 -> AuthenticateWorkflowActivity.invokeOnResult(callback, data)
            5 -> EvidenceUploadWorkflowActivity.consumeEvent(callback, data)
            6 -> EvidenceBiometricSelfieFragment.dispatchCallback(callback, data)
            7 -> TermsFragment.notifyFormChange(callback, data)
            8 -> InvitationDetailsFragment.dispatchCallback(callback, data)
            // Kind 9 behaves exactly like any unlisted kind.
            9 -> callback(data)
            else -> callback(data)
        }
    }
}
