/*
 * Click handler that puts the destructive button into its loading state, then asks the screen's
 * view model to request account deletion.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.viewModelScope
import com.selvemex.idk.profile.dangerzone.deleteaccount.StartDeleteAccountViewModel
import kotlinx.coroutines.launch

internal class DeleteAccountClickAction(
    private val fragment: ScreenHolder
) : () -> Unit {
  override fun invoke() {
    fragment.bindingHolder.requireBinding().destructiveButton.startLoading()
    val viewModel: StartDeleteAccountViewModel = fragment.viewModel
    // Launched in viewModelScope, so the request is cancelled if the view model is cleared.
    viewModel.viewModelScope.launch {
      viewModel.requestAccountDeletion()
    }
  }
}
