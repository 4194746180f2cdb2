/*
 * Fetches the TOTP list on the view model's IO dispatcher and publishes whether that list is
 * non-empty.
 */
package app.authenticators.callbacks

import com.selvemex.view.menu.authenticators.AuthenticatorsViewModel
import kotlinx.coroutines.withContext

internal suspend fun refreshCoroutine(viewModel: AuthenticatorsViewModel) {
    val liveData = viewModel.mutableGroupsVisible
    val totps = withContext(viewModel.ioDispatcher) {
        fetchTotpsCoroutine(viewModel)
    }
    // postValue can be called from any thread.
    liveData.postValue(totps.isNotEmpty())
}
