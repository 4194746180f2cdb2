/*
 * A lifecycle Observer that forwards every emitted value to handler. index is compared against 0
 * to 13, but every branch, the else included, makes the same handler(value) call, so any Int index
 * gives the same result. The class holds only index and handler and keeps no copy of past values.
 */
package app.dispatch

import androidx.lifecycle.Observer
import com.selvemex.idk.internal.DeactivateAccountStartFragment
import com.selvemex.idk.internal.RequiredServicesFragment
import com.selvemex.idk.internal.SignRequestApproveFragment
import com.selvemex.idk.views.authenticatorlist.DDYSmartCardListFragment
import com.selvemex.idk.workflow.action.pin.PinActionFragment
import com.selvemex.idk.workflow.evidenceupload.EvidenceUploadWorkflowActivity
import com.selvemex.idk.workflow.generic.terms.TermsFragment
import com.selvemex.idk.workflow.invitation.details.InvitationDetailsFragment
import com.selvemex.idk.workflow.remotelogin.base.AuthorizeRemoteLoginFragment
import com.selvemex.idk.workflow.smartcard.AnonymousSmartCardCreationWorkflowActivity
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.SmartCardCreationFragment
import com.selvemex.view.splash.SplashActivity
import com.pelmelin.core.fragments.ScreenFragment

class IndexedObserver(@JvmField val index: Int, @JvmField val handler: (Any?) -> Unit) : Observer<Any?> {

    /**
     * handler runs synchronously inside onChanged; anything it throws propagates to whoever
     * dispatched the change.
     */
    override fun onChanged(value: Any?) {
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
            // Handler gets value unchanged.
            12 -> handler(value)
            13 -> handler(value)
            else -> handler(value)
        }
    }
}
