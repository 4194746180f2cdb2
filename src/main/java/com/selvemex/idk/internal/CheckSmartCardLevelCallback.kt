/*
 * Callback for a chosen SmartCard that stores the selection in the fragment's view model
 * repository, then resets the remote-login view state to Initial.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginState
import com.selvemex.idk.workflow.remotelogin.checksmartcardlevel.CheckSmartCardLevelFragment
import com.selvemex.sdk.SmartCard

internal class CheckSmartCardLevelCallback(private val fragment: CheckSmartCardLevelFragment) :
    (SmartCard) -> Unit {
    override fun invoke(smartCard: SmartCard) = with(fragment) {
        viewModel.smartCardRepository.selectSmartCard(smartCard)
        // Set after selectSmartCard, so the repository already holds the new card when this state
        // change is seen.
        viewModel.viewState.value = RemoteLoginState.Initial
    }
}
