/*
 * Handles a picked smart card: it first records the card in the view model's repository, then
 * tells the fragment that a solution was selected with that card.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.authenticate.select.view.AuthenticatorSelectionFragment
import com.selvemex.sdk.SmartCard

internal class SmartCardSelectedAction(private val fragment: AuthenticatorSelectionFragment) : Function1<SmartCard, Unit> {
    override fun invoke(smartCard: SmartCard) {
        val viewModel = fragment.viewModel
        viewModel.smartCardRepository.selectSmartCard(smartCard)
        fragment.onSolutionSelected(AuthenticateSolution.Selected(smartCard))
    }
}
