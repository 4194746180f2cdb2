/*
 * A lifecycle Observer that forwards every value it receives to handler. Branches 0 to 14 call
 * handler(value) directly. The else branch first reads OnboardingActivity.INITIAL_INDEX and then
 * makes the same call, so every index, listed or not, ends in exactly one handler call with the
 * original value.
 */
package app.dispatch

import androidx.lifecycle.Observer
import com.selvemex.idk.internal.EnterSmsFragment
import com.selvemex.idk.internal.PictureReviewBaseFragment
import com.selvemex.idk.internal.RequiredServicesFragment
import com.selvemex.idk.profile.products.ProductsFragment
import com.selvemex.idk.reauthenticate.ReauthenticateActivity
import com.selvemex.idk.views.totp.CreateTOTPActivity
import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockFragment
import com.selvemex.idk.workflow.evidenceupload.contactdetails.ContactDetailsFragment
import com.selvemex.idk.workflow.evidenceupload.upload.EvidenceUploadCompletionFragment
import com.selvemex.idk.workflow.invitation.details.InvitationDetailsFragment
import com.selvemex.idk.workflow.locallogin.remotesmartcard.RemoteSmartCardLoginFragment
import com.selvemex.idk.workflow.remotelogin.base.AuthorizeRemoteLoginFragment
import com.selvemex.idk.workflow.remotelogin.checksmartcardlevel.CheckSmartCardLevelFragment
import com.selvemex.view.acknowledgements.AcknowledgementsFragment
import com.selvemex.view.menu.authenticators.AuthenticatorsFragment
import com.selvemex.view.onboarding.OnboardingActivity

class IndexedObserverRouterThree(@JvmField val index: Int, @JvmField val handler: (Any?) -> Unit) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // Since every branch calls handler, the index only decides whether INITIAL_INDEX is read,
        // which happens for values below 0 or above 14. For example, index 20 reads it and index 7
        // does not.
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
            // The else branch reads the constant only to touch its class. The value is ignored
            // and handler gets value as is.
            13 -> handler(value)
            14 -> handler(value)
            else -> OnboardingActivity.INITIAL_INDEX.let { handler(value) }
        }
    }
}
