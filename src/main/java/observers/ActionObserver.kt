/*
 * Observes a lifecycle-aware value and hands every emitted value, null included, to the callback
 * given at construction. Whatever kind holds, 0 to 9 or any other number, the branch taken calls
 * the same callback with the unchanged data, so kind changes no behavior here.
 */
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
        // For example, kind 3 and kind 42 both end in callback(data), once per change.
        when (kind) {
            0 -> callback(data)
            1 -> callback(data)
            2 -> callback(data)
            3 -> callback(data)
            4 -> callback(data)
            5 -> callback(data)
            6 -> callback(data)
            7 -> callback(data)
            8 -> callback(data)
            9 -> callback(data)
            else -> callback(data)
        }
    }
}
