/*
 * Routes a view click to one of thirteen numbered actions chosen by kind, or to ScreenFragment for
 * any other kind, casting target to the type that action needs. Kinds 0 to 8 pass the cast target
 * and the clicked view to a static handler of that fragment type, while 9 to 12 act on the target
 * itself. Kind and target are fixed at construction, but the cast runs on each click, so a kind
 * that doesn't match the target's real type throws ClassCastException only when clicked.
 */
package observers

import android.view.View
import com.selvemex.R
import com.selvemex.idk.authenticate.inputemail.AuthenticateInputEmailFragment
import com.selvemex.idk.internal.CameraPreviewFragment2
import com.selvemex.idk.internal.ContinueFragment
import com.selvemex.idk.internal.DeleteSmartCardFragment
import com.selvemex.idk.internal.DeleteSmartCardSuccessFragment
import com.selvemex.idk.internal.EnterSmsFragment
import com.selvemex.idk.internal.EvidenceCountrySelectionFragment
import com.selvemex.idk.workflow.evidenceupload.attachments.letterqrscanner.LetterQRScannerFragment
import com.selvemex.idk.workflow.remotelogin.base.AuthorizeRemoteLoginFragment
import com.selvemex.uicomponents.sdk.inputs.DDYTextInputLayout
import com.selvemex.uicomponents.sdk.inputs.NumericKeyboardView
import com.selvemex.view.menu.MainNavigationBar
import com.selvemex.view.menu.more.MoreFragment
import com.selvemex.view.menu.more.OpenTermsConditionsContinuation
import com.pelmelin.core.fragments.ScreenFragment
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

// Dispatches clicks to the handler selected by kind, with target as its receiver.
class IndexedClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> AuthenticateInputEmailFragment.onSubmitClick(target as AuthenticateInputEmailFragment, view)
            1 -> CameraPreviewFragment2.onBackClick(target as CameraPreviewFragment2, view)
            2 -> DeleteSmartCardFragment.onDeleteClick(target as DeleteSmartCardFragment, view)
            3 -> EnterSmsFragment.onSubmitClicked(target as EnterSmsFragment, view)
            4 -> DeleteSmartCardSuccessFragment.onDoneClicked(target as DeleteSmartCardSuccessFragment, view)
            5 -> ContinueFragment.onContinueClicked(target as ContinueFragment, view)
            6 -> EvidenceCountrySelectionFragment.onDeclineClick(target as EvidenceCountrySelectionFragment, view)
            7 -> LetterQRScannerFragment.cancel_continue.onContinueClick(target as LetterQRScannerFragment, view)
            8 -> AuthorizeRemoteLoginFragment.onUrlLoginClick(target as AuthorizeRemoteLoginFragment, view)
            // Kind 9 always enters the digit '4', and kinds 9 to 12 ignore the clicked view.
            9 -> {
                val v = target as NumericKeyboardView
                v.onDigitPressed('4')
            }
            10 -> {
                val v = target as DDYTextInputLayout
                v.focusEditText()
            }
            11 -> {
                val v = target as MainNavigationBar
                // Every pending listener on the navigation bar is called with the scan QR fragment
                // id, in list order; an empty list does nothing.
                for (listener in v.pendingItems) {
                    listener(R.id.scanQRFragment)
                }
            }
            12 -> {
                val v = target as MoreFragment
                // The terms item is set loading before the work starts, and the work then runs in
                // viewModelScope, so it is cancelled when the view model is cleared.
                MoreFragment.setItemLoading(true, v.viewBinding.termsConditionsItem)
                val viewModel = v.viewModel
                viewModel.viewModelScope.launch(block = OpenTermsConditionsContinuation(viewModel, null))
            }
            else -> ScreenFragment.c(target as ScreenFragment, view)
        }
    }
}
