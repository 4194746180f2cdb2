package app.dispatch

import androidx.lifecycle.Observer
import com.selvemex.idk.internal.AccountDeactivatedFragment3
import com.selvemex.idk.internal.EnterSmsFragment
import com.selvemex.idk.internal.EnterTotpFragment
import com.selvemex.idk.internal.MessagingFragment
import com.selvemex.idk.internal.RegisterConfirmEmailFragment
import com.selvemex.idk.internal.RequiredProductFragment
import com.selvemex.idk.profile.products.ProductsFragment
import com.selvemex.idk.profile.products.ProductsFragment2
import com.selvemex.idk.workflow.evidenceupload.contactdetails.ContactDetailsFragment
import com.selvemex.idk.workflow.invitation.InvitationWorkflowActivity
import com.selvemex.idk.workflow.remotelogin.RemoteLoginActivity
import com.selvemex.idk.workflow.remotelogin.checksmartcardlevel.CheckSmartCardLevelFragment
import app.documentselection.DocumentSelectionFragment
import app.nfc.NfcSecurityResultFragment

/**
 * This uses the same scheme as the other indexed observers. Index is fixed per instance and
 * chooses which screen method forwards the value to handler.
 */
class IndexedFunctionObserver(@JvmField val index: Int, @JvmField val handler: (Any?) -> Unit) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // Index 12 and every index outside 0..12 end in a direct handler(value) call. The let
        // reads the constant and discards it.
        when (index) {
            // Value stays untyped here. Each target method does its own cast, so a mismatched
            // index and handler fails there, not here.
            0 -> RegisterConfirmEmailFragment.invokeFunction1(handler, value)
            1 -> EnterTotpFragment.invokeObserver(handler, value)
            2 -> AccountDeactivatedFragment3.dispatchEvent(handler, value)
            3 -> EnterSmsFragment.callOnLoginEvent(handler, value)
            4 -> RequiredProductFragment.observeDistinct(handler, value)
            5 -> MessagingFragment.invokeListener(handler, value)
            6 -> ProductsFragment.dispatchProfileCallback(handler, value)
            7 -> ProductsFragment2.invokeOnClick(handler, value)
            8 -> ContactDetailsFragment.invokeEmailVisibilityObserver(handler, value)
            9 -> InvitationWorkflowActivity.observeOnFlowResult(handler, value)
            10 -> RemoteLoginActivity.invokeTransitionCallback(handler, value)
            11 -> CheckSmartCardLevelFragment.observeEventChange(handler, value)
            12 -> DocumentSelectionFragment.DEFAULT_INDEX.let { handler(value) }
            else -> NfcSecurityResultFragment.DEFAULT_INDEX.let { handler(value) }
        }
    }
}
