/*
 * Routes one View.OnClickListener class to eleven different targets. The Int kind picks the
 * branch, and target is cast to that branch's type before its handler runs. An instance keeps no
 * state beyond these two fields, so each dispatcher stays bound to one handler for its lifetime.
 */
package app.bootstrap

import android.view.View
import app.authenticators.callbacks.NavigateToScanQrCallback
import com.selvemex.UnsupportedDeviceActivity
import com.selvemex.idk.internal.EnterTotpFragment
import com.selvemex.idk.internal.EvidenceDocumentTypeSelectionFragment
import com.selvemex.idk.internal.EvidenceNfcCardSelectionFragment
import com.selvemex.idk.views.authenticatorlist.totps.TOTPItem
import com.selvemex.idk.workflow.invitation.details.InvitationDetailsFragment
import com.selvemex.sdk.internal.FunctionRunnable
import com.selvemex.uicomponents.sdk.inputs.NumericKeyboardView
import com.selvemex.view.menu.authenticators.AuthenticatorsFragment
import com.selvemex.view.onboarding.OnboardingActivity
import com.selvemex.view.onboarding.OnboardingState
import com.pelmelin.core.fragments.ImageFragment
import com.pelmelin.nfc.components.InstructionCarousel

// Shared click listener that dispatches to the handler of its target, selected by kind.
class ClickDispatcher(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {
    /**
     * Only the handlers for kinds 1, 3 and 5 receive the clicked view; the other branches ignore
     * it.
     */
    override fun onClick(view: View) {
        // Kinds 0 to 9 each have their own branch. Every other value, negative ones included,
        // reaches the InstructionCarousel case. A target whose type does not match its kind throws
        // ClassCastException.
        when (kind) {
            0 -> (target as UnsupportedDeviceActivity).finish()
            1 -> (target as EvidenceDocumentTypeSelectionFragment).onBackClick(view)
            2 -> (target as EnterTotpFragment).onContinueClick()
            3 -> (target as EvidenceNfcCardSelectionFragment).onAvailableClicked(view)
            4 -> (target as TOTPItem).copyTotp(false)
            5 -> (target as InvitationDetailsFragment).onAcceptClicked(view)
            // Every click types the same fixed digit, '8'.
            6 -> (target as NumericKeyboardView).onDigitPressed('8')
            7 -> {
                val fragment = target as AuthenticatorsFragment
                val callback = NavigateToScanQrCallback(fragment)
                // A resumed fragment navigates to scan-QR at once. Otherwise the action is stored
                // in pendingAction instead of running, and a second click before resume overwrites
                // the stored action.
                if (fragment.isResumed) {
                    callback.invoke()
                } else {
                    // Run once the fragment is resumed
                    fragment.pendingAction = FunctionRunnable(callback, 1)
                }
            }
            8 -> {
                val activity = target as OnboardingActivity
                // On the last page the completion handler runs before state becomes Initial;
                // otherwise the pager advances one page, e.g. from 2 to 3.
                if (activity.viewModel.lastPageIndex == activity.viewBinding.viewPager.currentItem) {
                    val model = activity.viewModel
                    model.completionHandler.onCompleted()
                    model.mutableState.value = OnboardingState.Initial
                } else {
                    val binding = activity.viewBinding
                    val nextItem = activity.viewBinding.viewPager.currentItem + 1
                    binding.viewPager.currentItem = nextItem
                }
            }
            9 -> (target as ImageFragment).close()
            else -> InstructionCarousel.moveToNext(target as InstructionCarousel)
        }
    }
}
