package app.dispatch

import androidx.lifecycle.Observer
import com.selvemex.idk.internal.DeactivateAccountStartFragment
import com.selvemex.idk.internal.DeleteAccountStartFragment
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
import app.documentselection.PerformanceResultFragment

/**
 * Index picks the route and is fixed at construction, so each observe call must pass the index of
 * its own screen's forwarding method.
 */
class IndexedObserver(@JvmField val index: Int, @JvmField val handler: (Any?) -> Unit) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // An index outside 0..13, negatives included, reaches the else branch and calls handler
        // directly. A wrong index never throws here; it skips the screen's own forwarding step.
        when (index) {
            0 -> SignRequestApproveFragment.`observeViewModelEvents$lambda$1`(handler, value)
            1 -> DeactivateAccountStartFragment.invokeFunction1(handler, value)
            2 -> RequiredServicesFragment.dispatchLoadState(handler, value)
            3 -> DeleteAccountStartFragment.invokeFunction(handler, value)
            4 -> DDYSmartCardListFragment.forwardObserverEvent0(handler, value)
            5 -> PinActionFragment.`observeViewModelEvents$lambda$1`(handler, value)
            6 -> EvidenceUploadWorkflowActivity.consumeResult(handler, value)
            7 -> TermsFragment.notifyStateChange(handler, value)
            8 -> InvitationDetailsFragment.observeEvent(handler, value)
            9 -> AuthorizeRemoteLoginFragment.invokeEventObserver(handler, value)
            10 -> AnonymousSmartCardCreationWorkflowActivity.invokeResultObserver(handler, value)
            11 -> SmartCardCreationFragment.`observeViewModelEvents$lambda$0`(handler, value)
            // The constant is read only to touch its class. Its value is ignored and handler gets
            // value unchanged.
            12 -> SplashActivity.INITIAL_STATE.let { handler(value) }
            13 -> ScreenFragment.B(handler, value)
            else -> PerformanceResultFragment.DEFAULT_INDEX.let { handler(value) }
        }
    }
}
