/*
 * A lifecycle Observer that hands each emitted value to handler. The when on index has branches 0
 * to 9 and an else, and all of them make the same call. The class keeps no state besides its two
 * constructor fields, and it can be registered on any LiveData whose values handler can take.
 */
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

class IndexedObserverRouter(@JvmField val index: Int, @JvmField val handler: (Any?) -> Unit) : Observer<Any?> {

    /**
     * handler is called once per change, with no filtering of repeated or null values.
     */
    override fun onChanged(value: Any?) {
        // An index outside 0..9 is not rejected. It reaches the else branch, which skips any
        // screen-specific step and calls handler with the raw value.
        when (index) {
            0 -> handler(value)
            1 -> handler(value)
            2 -> handler(value)
            3 -> handler(value)
            4 -> handler(value)
            5 -> handler(value)
            6 -> handler(value)
            7 -> handler(value)
            8 -> handler(value)
            9 -> handler(value)
            else -> handler(value)
        }
    }
}
