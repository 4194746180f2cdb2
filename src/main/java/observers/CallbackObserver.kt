/*
 * Observes a lifecycle-aware value and hands every emitted value, null included, to the callback
 * given at construction. Kinds 0 to 7 and the else branch all call the same callback with the
 * unchanged data, so kind changes no behavior.
 */
package observers

import androidx.lifecycle.Observer
import com.selvemex.idk.authenticate.inputemail.AuthenticateInputEmailFragment
import com.selvemex.idk.internal.CameraPreviewFragment2
import com.selvemex.idk.internal.DeleteSmartCardFragment
import com.selvemex.idk.views.authenticatorlist.DDYTotpListFragment
import com.selvemex.idk.workflow.authenticate.AuthenticateWorkflowActivity
import com.selvemex.idk.workflow.evidenceupload.attachments.letterqrscanner.LetterQRScannerFragment
import com.selvemex.idk.workflow.invitation.details.InvitationDetailsFragment
import com.selvemex.idk.workflow.smartcard.biometric.SmartCardBiometricActivationFragment

// Forwards each change to the handler selected by kind.
class CallbackObserver(private val kind: Int, private val callback: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(data: Any?) {
        // For example, kind 5 and kind 100 both end in callback(data), once per change.
        when (kind) {
            0 -> callback(data)
            1 -> callback(data)
            2 -> callback(data)
            3 -> callback(data)
            4 -> callback(data)
            5 -> callback(data)
            6 -> callback(data)
            7 -> callback(data)
            else -> callback(data)
        }
    }
}
