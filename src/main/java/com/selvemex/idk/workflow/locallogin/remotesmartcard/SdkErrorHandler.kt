/*
 * Turns an SDK error into a smart-card login outcome and resumes the waiting continuation with it.
 * Form errors with a blocked-card or expired-certificate key get dedicated outcomes. Any other
 * error goes through SdkErrorMapper with no login status.
 */
package com.selvemex.idk.workflow.locallogin.remotesmartcard

import com.selvemex.idk.internal.SdkErrorMapper
import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.SelvemexSDKError
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class SdkErrorHandler(
    private val viewModel: RemoteSmartCardLoginViewModel,
    private val authenticator: Authenticator,
    private val authenticators: List<Authenticator>,
    private val continuation: CancellableContinuation<SmartCardLoginOutcome>
) : (SelvemexSDKError) -> Unit {

    override fun invoke(selvemexError: SelvemexSDKError) {
        // Cancelled resumes nothing, so the continuation stays suspended until it is cancelled or
        // resumed elsewhere.
        when (selvemexError) {
            is SelvemexSDKError.Cancelled -> Unit
            is SelvemexSDKError.FormError -> when {
                // Blocked is tested first, so a form error carrying both the blocked and the
                // expired key resolves as blocked.
                selvemexError.errorItems.any { it.key == "smart_card_blocked" } -> {
                    continuation.resume(
                        if (viewModel.containsAuthenticator(authenticator, authenticators)) {
                            SmartCardLoginOutcome.SmartCardBlockedRetry
                        } else {
                            SmartCardLoginOutcome.SmartCardBlocked
                        }
                    )
                }
                selvemexError.errorItems.any { it.key == "certificate_expired" } -> {
                    continuation.resume(
                        if (viewModel.containsAuthenticator(authenticator, authenticators)) {
                            SmartCardLoginOutcome.SmartCardExpiredRetry
                        } else {
                            SmartCardLoginOutcome.SmartCardExpired
                        }
                    )
                }
                else -> continuation.resume(
                    SmartCardLoginOutcome.SmartCardLoginResult(SdkErrorMapper.mapError(selvemexError), null)
                )
            }
            else -> continuation.resume(
                SmartCardLoginOutcome.SmartCardLoginResult(SdkErrorMapper.mapError(selvemexError), null)
            )
        }
    }
}
