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

/**
 * This has fifteen numbered routes plus a fallback. Index is fixed per instance and must match the
 * screen whose forwarding method should run.
 */
class IndexedObserverRouterThree(@JvmField val index: Int, @JvmField val handler: (Any?) -> Unit) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // Any index outside 0..14, negatives included, takes the else path and calls handler with
        // no screen step.
        when (index) {
            0 -> PictureReviewBaseFragment.invokeAction(handler, value)
            1 -> EnterSmsFragment.callOnSmsText(handler, value)
            2 -> RequiredServicesFragment.invokeObserverLambda(handler, value)
            3 -> ProductsFragment.dispatchViewStateCallback(handler, value)
            4 -> ReauthenticateActivity.invokeObserver(handler, value)
            5 -> CreateTOTPActivity.invokeFunction(handler, value)
            6 -> AuthenticatorUnlockFragment.`observeViewModelEvents$lambda$1`(handler, value)
            7 -> ContactDetailsFragment.invokeValidationObserver(handler, value)
            8 -> EvidenceUploadCompletionFragment.invokeLambda(handler, value)
            9 -> InvitationDetailsFragment.observeState(handler, value)
            10 -> RemoteSmartCardLoginFragment.invokeFirstObserver(handler, value)
            11 -> AuthorizeRemoteLoginFragment.invokeRequestObserver(handler, value)
            12 -> CheckSmartCardLevelFragment.invokeSubscriberLambda(handler, value)
            // These let branches read the constant only to touch its class. The value is ignored
            // and handler gets value as is.
            13 -> AcknowledgementsFragment.DEFAULT_VALUE.let { handler(value) }
            14 -> AuthenticatorsFragment.invokeCode.let { handler(value) }
            else -> OnboardingActivity.INITIAL_INDEX.let { handler(value) }
        }
    }
}
