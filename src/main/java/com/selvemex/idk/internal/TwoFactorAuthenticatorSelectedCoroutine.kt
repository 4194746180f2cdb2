/*
 * Chooses a login method for the 2FA option the user picked and posts it, wrapped in
 * LoginWithAuthenticator, to the view model's uiState. The choice depends on the option type, on
 * whether any smart-card authenticator is stored locally, on viewModel.hasUsableSmartCards(), and,
 * for smart-card items, on whether the chosen authenticator itself is local. The selection's id
 * must match an entry in viewModel.authenticators.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.locallogin.select2fa.Select2FAViewModel
import com.selvemex.sdk.Authenticator

internal class TwoFactorAuthenticatorSelectedCoroutine(
    private val viewModel: Select2FAViewModel,
    private val selection: NamedValue
) {

    suspend operator fun invoke() {
        // first throws NoSuchElementException when no authenticator has the selection's id, so
        // nothing is posted.
        val authenticator = viewModel.authenticators.first { it.id == selection.id }
        // True when any authenticator with a smart card has it stored on this device.
        val hasLocalSmartCards = viewModel.authenticators
            .any { it.isSmartCard() && viewModel.smartCardService.isLocal(it.id) }

        // A biometric option posts nothing here; every other branch posts exactly one
        // AuthenticatorLoginResult to uiState.
        when (selection) {
            is Sms2faOption,
            is Totp2faOption -> {
                when {
                    !hasLocalSmartCards -> {
                        LoginWithAuthenticator(
                            authenticator,
                            LoginMethod.LOG_IN_WITH_2FA_NO_LOCAL_SC
                        )
                    }
                    // Reached only when local smart cards exist; none usable gives
                    // LOG_IN_WITH_2FA_HAS_SC.
                    !viewModel.hasUsableSmartCards() -> {
                        LoginWithAuthenticator(
                            authenticator,
                            LoginMethod.LOG_IN_WITH_2FA_HAS_SC
                        )
                    }
                    else -> {
                        // Local and usable smart cards give the same LOG_IN_WITH_2FA_NO_LOCAL_SC
                        // as having no local cards.
                        LoginWithAuthenticator(
                            authenticator,
                            LoginMethod.LOG_IN_WITH_2FA_NO_LOCAL_SC
                        )
                    }
                }
            }
            is SmartCard2faItem -> {
                when {
                    !hasLocalSmartCards -> {
                        LoginWithAuthenticator(
                            authenticator,
                            LoginMethod.LOG_IN_WITH_REMOTE_SC
                        )
                    }
                    viewModel.hasUsableSmartCards() -> {
                        LoginWithAuthenticator(
                            authenticator,
                            LoginMethod.ALL_SCS_BLOCKED
                        )
                    }
                    // Reached only when no smart card is usable, so the chosen authenticator's
                    // locality alone decides between this branch and LOG_IN_WITH_LOCAL_SC.
                    !viewModel.hasUsableSmartCards() &&
                            !viewModel.smartCardService.isLocal(authenticator.id) -> {
                        LoginWithAuthenticator(
                            authenticator,
                            LoginMethod.LOG_IN_WITH_2FA_HAS_SC
                        )
                    }
                    else -> {
                        LoginWithAuthenticator(
                            authenticator,
                            LoginMethod.LOG_IN_WITH_LOCAL_SC
                        )
                    }
                }
            }
            else -> null
        }?.let { viewModel.uiState.postValue(it) }
    }
}
