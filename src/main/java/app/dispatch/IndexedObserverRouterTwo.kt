package app.dispatch

import androidx.lifecycle.Observer
import com.selvemex.idk.internal.RequiredServicesFragment
import com.selvemex.idk.internal.SignWithSmartCardFragment
import com.selvemex.idk.internal.TwoFactorUnlockFragment
import com.selvemex.idk.profile.purchase.ProductPurchaseFragment
import com.selvemex.idk.workflow.action.NotificationActionWorkflowActivity
import com.selvemex.idk.workflow.dangerzone.DangerZoneActivity
import com.selvemex.idk.workflow.invitation.details.InvitationDetailsFragment
import com.selvemex.idk.workflow.remotelogin.base.AuthorizeRemoteLoginFragment
import com.selvemex.idk.workflow.smartcard.AnonymousSmartCardCreationWorkflowActivity
import com.selvemex.view.menu.more.MoreFragment
import app.documentselection.VizDataResultFragment
import app.documentselection.VizScanFragment

/**
 * Routes 9 and 10 and the else branch behave alike. Each reads a constant, discards it and calls
 * handler(value) directly.
 */
class IndexedObserverRouterTwo(@JvmField val index: Int, @JvmField val handler: (Any?) -> Unit) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // An index outside 0..10 is not an error. It takes the else path, so a mistyped index
        // silently drops the screen-specific forwarding.
        when (index) {
            // Numbered routes hand handler and value to the screen's own method, which decides how
            // value reaches handler.
            0 -> SignWithSmartCardFragment.invokeWithArgument(handler, value)
            1 -> TwoFactorUnlockFragment.invokeOnChanged(handler, value)
            2 -> RequiredServicesFragment.dispatchWorkflowEvent(handler, value)
            3 -> ProductPurchaseFragment.invokeObserverTwo(handler, value)
            4 -> NotificationActionWorkflowActivity.delegateToCallback(handler, value)
            5 -> DangerZoneActivity.consumeEvent(handler, value)
            6 -> InvitationDetailsFragment.observeResult(handler, value)
            7 -> AuthorizeRemoteLoginFragment.invokeObserverLambda(handler, value)
            8 -> AnonymousSmartCardCreationWorkflowActivity.invokeFragmentObserver(handler, value)
            9 -> MoreFragment.DEFAULT_INDEX.let { handler(value) }
            10 -> VizScanFragment.INITIAL_VALUE.let { handler(value) }
            else -> VizDataResultFragment.DEFAULT_INDEX.let { handler(value) }
        }
    }
}
