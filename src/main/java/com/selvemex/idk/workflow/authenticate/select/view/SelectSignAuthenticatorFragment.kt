/*
 * Smart card selection screen for signing, built on the shared authenticator selection fragment.
 * It overrides the empty and no-card states to hide the add-account button and show a message
 * together with the register prompt. It also puts a close icon in the action bar that navigates
 * back, and it supplies SignSmartCardItem rows.
 */
package com.selvemex.idk.workflow.authenticate.select.view

import android.content.Context
import android.os.Bundle
import android.view.View
import com.selvemex.idk.R
import com.selvemex.idk.internal.NavigateBackAction
import com.selvemex.idk.internal.createAnimation
import com.selvemex.idk.internal.getActionbar
import com.selvemex.idk.internal.hide
import com.selvemex.idk.internal.show
import com.selvemex.idk.views.smartcard.SignSmartCardItem
import com.selvemex.sdk.SmartCard
import com.selvemex.uicomponents.sdk.icon.FontIcon

internal class SelectSignAuthenticatorFragment protected constructor() :
    AuthenticatorSelectionFragment(null, null) {

    override fun onSmartCardSelected(smartCard: SmartCard?) {
        if (smartCard != null) {
            TODO("not implemented")
        }
        onNoSmartCardSelected()
    }

    /**
     * When there are no entries, only the add-account button is hidden; nothing else changes here.
     */
    override fun onEmptyState() {
        hideAddAccountButton()
    }

    /**
     * This differs from showNoSmartCards only in its message string. Both hide the add-account
     * button and reveal the register prompt.
     */
    override fun showNoSmartCardsAllowed() {
        viewBinding.noSmartCardsTextView.show()
        viewBinding.noSmartCardsTextView.text =
            getString(R.string.sign_smartcard_selection_no_smartcards_allowed)

        hideAddAccountButton()

        viewBinding.registerEsgnTextView.show()
    }

    override fun showNoSmartCards() {
        viewBinding.noSmartCardsTextView.show()
        viewBinding.noSmartCardsTextView.text =
            getString(R.string.sign_smartcard_selection_no_smartcards)

        hideAddAccountButton()

        viewBinding.registerEsgnTextView.show()
    }

    private fun hideAddAccountButton() {
        viewBinding.authenticatorsAddNewAccountButton.hide()
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int) =
        createAnimation(this, transit, enter, nextAnim, 1.0f)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If there is no action bar, the title and the close button are silently left unset.
        getActionbar()?.apply {
            title = getString(R.string.sign_smartcard_selection_navigation_title)
            setButtons(
                FontIcon(
                    FontIcon.Font.FONT_AWESOME_DDY,
                    "times-regular"
                ) to NavigateBackAction(this@SelectSignAuthenticatorFragment)
            )
        }
    }

    override fun createItem(context: Context) = SignSmartCardItem(context)
}
