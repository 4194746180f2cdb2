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
        // Kind numbers here are independent of ActionObserver, so the same number picks a
        // different handler. Any kind outside 0 to 7 passes data straight to callback.
        when (kind) {
            0 -> AuthenticateInputEmailFragment.forwardObserve(callback, data)
            1 -> CameraPreviewFragment2.accept(callback, data)
            2 -> DeleteSmartCardFragment.invokeCallback(callback, data)
            3 -> DDYTotpListFragment.dispatchTotpsLoaded(callback, data)
            // Kind 4 reaches the error handler here, while ActionObserver kind 4 reaches the
            // result handler.
            4 -> AuthenticateWorkflowActivity.invokeOnError(callback, data)
            5 -> LetterQRScannerFragment.observeViewModelEventsLambda0(callback, data)
            6 -> InvitationDetailsFragment.notifyCallback(callback, data)
            7 -> SmartCardBiometricActivationFragment.notifyObserver(callback, data)
            else -> callback(data)
        }
    }
}
