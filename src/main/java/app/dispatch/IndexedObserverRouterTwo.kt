/*
 * A lifecycle Observer that relays each emitted value to handler. index selects among branches 0
 * to 10 and an else, and every one of them calls handler(value). What the observer does therefore
 * depends only on handler and not on index.
 */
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
import app.documentselection.VizScanFragment

/**
 * Routes 9 and 10 and the else branch behave alike: each calls handler(value) directly.
 */
class IndexedObserverRouterTwo(@JvmField val index: Int, @JvmField val handler: (Any?) -> Unit) : Observer<Any?> {

    /**
     * Values, null included, reach handler unchanged and synchronously, one call per change.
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
            else -> handler(value)
        }
    }
}
