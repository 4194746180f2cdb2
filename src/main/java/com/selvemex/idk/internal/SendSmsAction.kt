/*
 * When invoked, launches the SMS resend coroutine in the view model's scope on its IO dispatcher,
 * which cancels it when the model is cleared.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class SendSmsAction(
    private val fragment: EnterSmsFragment
) : () -> Unit {
    override fun invoke() {
        val model = fragment.viewModel
        model.viewModelScope.launch(
            model.ioDispatcher,
            block = { ResendSmsCoroutine(model) }
        )
    }
}
