/*
 * One View.OnClickListener class serves many screens: index picks the click action, and target is
 * cast to the fragment, activity or view that owns that action. Indices 0 to 11 pass target and
 * the clicked view to a static handler on the target's class. Indices 12 to 15 act on the target's
 * own members. Any other index falls through to ScreenFragment.A. Index and target type must be
 * paired correctly when the listener is created, because a wrong pairing only fails with a
 * ClassCastException when the user clicks.
 */
package app.dispatch

import android.view.View
import androidx.lifecycle.viewModelScope
import com.selvemex.R
import com.selvemex.idk.internal.DeleteAccountConfirmFragment
import com.selvemex.idk.internal.DeleteSmartCardPinFragment
import com.selvemex.idk.internal.DeactivateAccountStartFragment
import com.selvemex.idk.internal.EnterSmsFragment
import com.selvemex.idk.internal.ProfileFragment
import com.selvemex.idk.internal.SignSuccessFragment
import com.selvemex.idk.internal.EvidenceCountrySelectionFragment
import com.selvemex.idk.profile.products.ProductsFragment
import com.selvemex.idk.qrflow.ddyappscheme.DDYAppSchemeActivity
import com.selvemex.idk.workflow.generic.terms.TermsFragment
import com.selvemex.idk.workflow.locallogin.remotesmartcard.RemoteSmartCardLoginFragment
import com.selvemex.idk.workflow.remotelogin.base.AuthorizeRemoteLoginFragment
import com.selvemex.uicomponents.sdk.inputs.DDYTextInputLayout
import com.selvemex.uicomponents.sdk.inputs.NumericKeyboardView
import com.selvemex.view.menu.MainNavigationBar
import com.selvemex.view.menu.more.MoreFragment
import com.selvemex.view.menu.more.OpenHelpPageCoroutine
import com.pelmelin.core.fragments.ScreenFragment
import kotlinx.coroutines.launch

class IndexedClickListener(@JvmField val target: Any, @JvmField val index: Int) : View.OnClickListener {

    /**
     * The clicked view is forwarded only by indices 0 to 11 and the else branch; indices 12 to 15
     * ignore it.
     */
    override fun onClick(view: View) {
        when (index) {
            0 -> DeleteAccountConfirmFragment.onCancelClicked(target as DeleteAccountConfirmFragment, view)
            1 -> DeleteSmartCardPinFragment.onForgotPinClicked(target as DeleteSmartCardPinFragment, view)
            2 -> EnterSmsFragment.onResendClicked(target as EnterSmsFragment, view)
            3 -> DeactivateAccountStartFragment.onCancelClicked(target as DeactivateAccountStartFragment, view)
            4 -> SignSuccessFragment.onContinueClicked(target as SignSuccessFragment, view)
            5 -> ProfileFragment.onSignOutClicked(target as ProfileFragment, view)
            6 -> EvidenceCountrySelectionFragment.onCountryConfirmClick(target as EvidenceCountrySelectionFragment, view)
            7 -> ProductsFragment.onRetryClick(target as ProductsFragment, view)
            8 -> DDYAppSchemeActivity.onOpenStoreClick(target as DDYAppSchemeActivity, view)
            9 -> TermsFragment.onContinueButtonClick(target as TermsFragment, view)
            10 -> RemoteSmartCardLoginFragment.onCancelClick(target as RemoteSmartCardLoginFragment, view)
            11 -> AuthorizeRemoteLoginFragment.onCancelClick(target as AuthorizeRemoteLoginFragment, view)
            // The value of DEFAULT_STATE is not used inside the block; every click sends the fixed
            // digit '3', so a listener with this index belongs to that one key.
            12 -> NumericKeyboardView.DEFAULT_STATE.let { (target as NumericKeyboardView).onDigitPressed('3') }
            13 -> DDYTextInputLayout.DEFAULT_INPUT_FLAGS.let { (target as DDYTextInputLayout).focusEditText() }
            // Each function in pendingItems is called in list order with the authenticators
            // destination id. An empty list makes the click do nothing.
            14 -> MainNavigationBar.DEFAULT_STATE.let { _ ->
                (target as MainNavigationBar).pendingItems.forEach { it(R.id.authenticatorsFragment) }
            }
            // The help row is set to loading before the coroutine starts, so the spinner shows at
            // once while the work runs asynchronously.
            15 -> MoreFragment.DEFAULT_INDEX.let {
                val fragment = target as MoreFragment
                MoreFragment.setItemLoading(true, fragment.binding.helpItem)
                val model = fragment.viewModel
                // Launching in viewModelScope ties the coroutine to the view model's lifetime, so
                // it is cancelled when the view model is cleared rather than when the fragment's
                // view goes away.
                model.viewModelScope.launch(block = OpenHelpPageCoroutine(model, null))
            }
            else -> ScreenFragment.A(target as ScreenFragment, view)
        }
    }
}
