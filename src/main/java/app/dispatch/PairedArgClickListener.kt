/*
 * A click listener carrying two arguments and an index. index picks a static handler, and first
 * and second are cast to the types that handler takes. The order of the two arguments differs
 * between routes: index 2 and the else branch take the screen as first, while 0, 1 and 3 take it
 * as second. A wrong type in either slot throws ClassCastException only when the view is clicked.
 * Any index other than 0 to 3 reaches the biometric enable handler.
 */
package app.dispatch

import android.content.Intent
import android.view.View
import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.idk.internal.UnsupportedGroupUiState
import com.selvemex.idk.internal.Select2FAFragment
import com.selvemex.idk.profile.products.ProductsFragment
import com.selvemex.idk.qrflow.ddyappscheme.DDYAppSchemeActivity
import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockFragment
import com.selvemex.idk.workflow.smartcard.biometric.SmartCardBiometricActivationFragment
import com.selvemex.idk.workflow.smartcard.biometric.SmartCardBiometricActivationViewModel
import kotlin.jvm.internal.e0_2

class PairedArgClickListener(@JvmField val index: Int, @JvmField val first: Any, @JvmField val second: Any) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (index) {
            0 -> Select2FAFragment.onCustomerSupportClick(
                first as UnsupportedGroupUiState,
                second as Select2FAFragment,
                view,
            )

            // first is the purchase and second is the fragment showing it.
            1 -> ProductsFragment.onCombinedPurchaseClick(
                first as CombinedProductPurchase,
                second as ProductsFragment,
                view,
            )

            // Here the activity comes first and the Intent second, the reverse of the
            // data-then-screen order used by index 0.
            2 -> DDYAppSchemeActivity.onLaunchClick(
                first as DDYAppSchemeActivity,
                second as Intent,
                view,
            )

            3 -> AuthenticatorUnlockFragment.onUseDifferentTokenClick(
                first as e0_2,
                second as AuthenticatorUnlockFragment,
                view,
            )

            else -> SmartCardBiometricActivationFragment.onEnableClick(
                first as SmartCardBiometricActivationFragment,
                second as SmartCardBiometricActivationViewModel,
                view,
            )
        }
    }
}
