/*
 * A lifecycle Observer that passes each emitted value to the handler it holds. index picks a when
 * branch, but branches 0 to 12 and the else all make the same call. So no index changes what
 * handler receives or whether it runs. When it is registered on a LiveData, onChanged runs on the
 * main thread, and so does handler.
 */
package app.dispatch

import androidx.lifecycle.Observer
import com.selvemex.idk.internal.AccountDeactivatedFragment3
import com.selvemex.idk.internal.EnterSmsFragment
import com.selvemex.idk.internal.EnterTotpFragment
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

class IndexedFunctionObserver(@JvmField val index: Int, @JvmField val handler: (Any?) -> Unit) : Observer<Any?> {

    /**
     * null is passed on as null, so handler must accept a null argument, as its (Any?) -> Unit
     * type allows.
     */
    override fun onChanged(value: Any?) {
        // Index 12 and every index outside 0..12 end in a direct handler(value) call.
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
            10 -> handler(value)
            11 -> handler(value)
            12 -> handler(value)
            else -> handler(value)
        }
    }
}
