/*
 * Anonymous variant of the smart card creation screen. Its view model is built from a payload and
 * creation info read from the fragment arguments, plus SDK and injector services. Its navigation
 * hooks report outcomes through sendWorkflowEvent instead of navigating.
 */
package com.selvemex.idk.internal

import android.os.Build
import androidx.fragment.app.viewModels
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.SmartCardCreationViewModel
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.anonymous.AnonymousSmartCardCreationViewModel
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SmartCardPayload

internal class AnonymousSmartCardCreationFragment() :
    com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.SmartCardCreationFragment() {

    companion object {

        /**
         * Reads the payload with the typed getParcelable on API 33 and up, and with the deprecated
         * call below that. checkNotNull throws IllegalStateException if the payload is missing,
         * and requireArguments throws if there are no arguments.
         */
        @Suppress("DEPRECATION")
        private fun getSmartCardPayload(fragment: AnonymousSmartCardCreationFragment): SmartCardPayload {
            val bundle = fragment.requireArguments()
            return checkNotNull(
                if (Build.VERSION.SDK_INT >= 33) {
                    bundle.getParcelable("\u2b50", SmartCardPayload::class.java)
                } else {
                    bundle.getParcelable<SmartCardPayload>("\u2b50")
                }
            )
        }
    }

    // ViewModel injection
    override val viewModel: AnonymousSmartCardCreationViewModel by viewModels(
        factoryProducer = ViewModelProviderFactory {
            // Runs only when the view model is first created, so the arguments must already be set
            // by then.
            AnonymousSmartCardCreationViewModel(
                getSmartCardPayload(this),
                args.pin,
                args.firebaseToken,
                SelvemexSDK.getInstance().smartCardService,
                RepositoriesInjector.getInstance().profileRepository,
                ServicesInjector.lock.getInstance().logger
            )

        }
    )

    /**
     * Returns the anonymous smart card creation view model.
     */


    @Suppress("DEPRECATION")
    override val args: SmartCardCreationInfo get() {
        // Re-read from the bundle on every access, with the same API split and missing-value check
        // as the payload.
        val bundle = requireArguments()
        return checkNotNull(
            if (Build.VERSION.SDK_INT >= 33) {
                bundle.getParcelable("\u2764\ufe0f", SmartCardCreationInfo::class.java)
            } else {
                bundle.getParcelable<SmartCardCreationInfo>("\u2764\ufe0f")
            }
        )
    }


    /**
     * Success, UnsolvedResult and EmptyResult are the results used for created, back and reset.
     */
    override fun navigateToNext(solution: IntroEvent.SmartCardCreated) {
        sendWorkflowEvent(
            SolverResult.Success(
                solution
            )
        )
    }

    override fun navigateBack() {
        sendWorkflowEvent(SolverResult.UnsolvedResult)
    }

    override fun resetScreen() {
        sendWorkflowEvent(SolverResult.EmptyResult)
    }
}
