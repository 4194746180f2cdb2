/*
 * When invoked, reads the intro fragment's view model and payload, then launches the view model's
 * intro call in viewModelScope; both are read at each call, not at construction.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.viewModelScope
import com.selvemex.idk.workflow.smartcard.intro.SmartCardIntroFragment
import kotlinx.coroutines.launch

private class IntroSubmitAction(
    private val introController: SmartCardIntroFragment
) : (() -> Unit) {

    override fun invoke() {
        val viewModel = introController.viewModel
        val payload = introController.payload
        viewModel.viewModelScope.launch {
            viewModel.intro(payload)
        }
    }
}
