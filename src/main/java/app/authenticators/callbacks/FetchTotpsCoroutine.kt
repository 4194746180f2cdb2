/*
 * Suspends until the view model's TOTP service hands its list to a FetchTotpsCallback, then
 * returns that list.
 */
package app.authenticators.callbacks

import com.selvemex.sdk.TOTP
import com.selvemex.view.menu.authenticators.AuthenticatorsViewModel
import kotlin.coroutines.suspendCoroutine

internal suspend fun fetchTotpsCoroutine(
    viewModel: AuthenticatorsViewModel
) : List<TOTP> = suspendCoroutine { cont ->
    viewModel.totpService.fetchTOTPs(FetchTotpsCallback(cont))
}
