/*
 * Retries loading the external links in the view model's coroutine scope and turns the result into
 * a one-shot event for the screen.
 */
package com.selvemex.view.menu.more

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import com.selvemex.idk.internal.OneShotEvent as Event

internal class RetryTermsAction(private val viewModel: MoreViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.viewModelScope.launch {
            // On success the terms URL opens; on failure a no-connection state carries a new
            // RetryTermsAction, so each failure offers another retry.
            viewModel.sdk.fetchExternalLinks(
                success = { links ->
                    viewModel.navigationEvents.value = Event(
                            MoreEvent.OpenTermsConditionsPage(
                                    url = links.termsAndConditions.toString()
                            )
                    )
                },
                failure = {
                    viewModel.uiStateEvents.value = Event(MoreUiState.NoConnection(RetryTermsAction(viewModel)))
                })
        }
    }
}
