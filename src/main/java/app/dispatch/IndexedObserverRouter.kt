package app.dispatch

import androidx.lifecycle.Observer
import com.selvemex.idk.internal.DeleteAccountConfirmFragment
import com.selvemex.idk.internal.ProfileFragment
import com.selvemex.idk.internal.Select2FAFragment
import com.selvemex.idk.qrflow.ddyappscheme.DDYAppSchemeActivity
import com.selvemex.idk.views.authenticatorlist.DDYTotpListFragment
import com.selvemex.idk.workflow.authenticate.select.view.AuthenticatorSelectionFragment
import com.selvemex.idk.workflow.invitation.InvitationWorkflowActivity
import com.selvemex.idk.workflow.locallogin.LocalLoginWorkflowActivity
import com.selvemex.idk.workflow.smartcard.biometric.SmartCardBiometricActivationFragment
import com.selvemex.idk.workflow.smartcard.smartcardcreation.firebasetoken.RegisterConfirmedFragment
import app.nfc.NfcReadFragment

/**
 * Index chooses the forwarding route and never changes after construction.
 */
class IndexedObserverRouter(@JvmField val index: Int, @JvmField val handler: (Any?) -> Unit) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // An index outside 0..9 is not rejected. It reaches the else branch, which skips any
        // screen-specific step and calls handler with the raw value. That let only reads the
        // constant.
        when (index) {
            0 -> DeleteAccountConfirmFragment.delegateInvoke(handler, value)
            1 -> Select2FAFragment.observeCallback(handler, value)
            2 -> ProfileFragment.notifyObserver(handler, value)
            3 -> DDYAppSchemeActivity.invokeCallback(handler, value)
            4 -> DDYTotpListFragment.dispatchTotpRefreshed(handler, value)
            5 -> AuthenticatorSelectionFragment.invokeOnResult(handler, value)
            6 -> InvitationWorkflowActivity.observeOnSolution(handler, value)
            7 -> LocalLoginWorkflowActivity.forwardFragmentEvent(handler, value)
            8 -> SmartCardBiometricActivationFragment.notifyLiveData(handler, value)
            9 -> RegisterConfirmedFragment.invokeFunction1(handler, value)
            else -> NfcReadFragment.DEFAULT_INDEX.let { handler(value) }
        }
    }
}
