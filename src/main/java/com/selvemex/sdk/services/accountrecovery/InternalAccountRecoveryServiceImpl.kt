/*
 * Runs the account recovery flow on top of AccountRecoveryServiceRemote and turns server resources
 * into AccountRecoveryState values for the caller. startAccountRecovery must come first, because
 * its response supplies the recovery id that both confirm methods send with their requests. When a
 * confirm returns Success, the access and refresh tokens go to TokenService before success is
 * reported. State mapping errors and missing tokens reach the failure callback instead of being
 * thrown. resetPassword forwards to the remote layer without the stored id.
 */
package com.selvemex.sdk.services.accountrecovery

import com.selvemex.sdk.AccountRecoveryState
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.TokenService
import com.selvemex.sdk.network.resources.AccountRecoveryRemoteResource
import com.selvemex.sdk.services.accountrecovery.remote.AccountRecoveryServiceRemote
import java.util.Date

internal class InternalAccountRecoveryServiceImpl(
    private val accountRecoveryServiceRemote: AccountRecoveryServiceRemote,
    private val tokenService: TokenService
) : InternalAccountRecoveryService {

    /**
     * Holds the recovery id from the latest start response. A later start overwrites it and
     * nothing in this class clears it, so confirms keep using it until the next start.
     */
    private var recoveryId: String? = null

    /**
     * Only three server state strings are recognised. Any other value throws RemoteServiceError,
     * which each caller in this class catches and passes to failure. For example,
     * "recovery_succeeded" gives Success.
     */
    private fun createAccountRecoveryState(accountRecoveryResource: AccountRecoveryRemoteResource): AccountRecoveryState =
        when(accountRecoveryResource.getState()) {
            "recovery_code_required" -> AccountRecoveryState.RecoveryCodeRequired
            "date_of_birth_verification_required" -> AccountRecoveryState.DateOfBirthRequired
            "recovery_succeeded" -> AccountRecoveryState.Success
            else -> throw SelvemexSDKError.RemoteServiceError
        }

    /**
     * Used to start an account recovery flow
     *
     * @param userName Username of the account to recover
     */
    override fun startAccountRecovery(
        userName: String,
        success: ((recoveryState: AccountRecoveryState) -> Unit)?,
        failure: ((error: SelvemexSDKError) -> Unit)?
    ) {
        // The id is stored before the state is mapped, so a response with an unknown state still
        // leaves an id for the confirm calls.
        accountRecoveryServiceRemote.startAccountRecovery(
            userName = userName,
            success = { accountRecoveryResource ->
                recoveryId = accountRecoveryResource.getId()

                try {
                    // The catch also covers a SelvemexSDKError thrown from the caller's own
                    // success callback, which then reaches failure as well.
                    success?.invoke(createAccountRecoveryState(accountRecoveryResource))
                } catch (e: SelvemexSDKError) {
                    failure?.invoke(e)
                }
            },
            failure = { failure?.invoke(it) })
    }

    /**
     * After receiving an account recover code, the code can be confirmed using this method.
     *
     * @param code The received account recovery code
     */
    override fun confirmAccountRecoveryCode(
        code: String,
        success: ((recoveryState: AccountRecoveryState) -> Unit)?,
        failure: ((error: SelvemexSDKError) -> Unit)?
    ) {
        // Copies the field into a non-null local and treats an empty id like a missing one. A
        // confirm called before any start therefore fails at once with InvalidState and sends no
        // request.
        val recoveryId = recoveryId.takeIf { !it.isNullOrEmpty() }
        if (recoveryId == null) {
            failure?.invoke(
                SelvemexSDKError.InvalidState("Unexpected operation")
            )

            return
        }

        accountRecoveryServiceRemote.confirmAccountRecovery(
            code = code,
            id = recoveryId,
            success = { accountRecoveryResource: AccountRecoveryRemoteResource ->
                try {
                    val recoveryState = createAccountRecoveryState(accountRecoveryResource)

                    // Only a Success response is checked for tokens. The intermediate states go to
                    // success unchanged, and TokenService is not touched.
                    if (recoveryState == AccountRecoveryState.Success) {
                        val accessToken = accountRecoveryResource.getAccess_token()
                        val refreshToken = accountRecoveryResource.getRefresh_token()

                        // Both tokens are required. If either is null, neither is stored, and the
                        // caller gets RemoteServiceError even though the server reported success.
                        if (accessToken == null || refreshToken == null) {
                            failure?.invoke(SelvemexSDKError.RemoteServiceError)
                        } else {
                            // Tokens are handed over before success runs, so the callback runs
                            // after TokenService has received the new pair.
                            tokenService.setToken(
                                token = accessToken,
                                refreshToken = refreshToken
                            )

                            success?.invoke(recoveryState)
                        }
                    } else {
                        success?.invoke(recoveryState)
                    }
                } catch (e: SelvemexSDKError) {
                    failure?.invoke(e)
                }
            },
            failure = { failure?.invoke(it) })
    }

    /**
     * The date of birth of the account that is being recovered can be confirmed using this method.
     *
     * @param dateOfBirth The date of birth to be confirmed
     */
    override fun confirmAccountRecoveryDateOfBirth(
        dateOfBirth: Date,
        success: ((recoveryState: AccountRecoveryState) -> Unit)?,
        failure: ((error: SelvemexSDKError) -> Unit)?
    ) {
        // Uses the same guard as the code confirmation: without a non-empty id from a start
        // response, this fails with InvalidState before any network call.
        val recoveryId = recoveryId.takeIf { !it.isNullOrEmpty() }
        if (recoveryId == null) {
            failure?.invoke(
                SelvemexSDKError.InvalidState("Unexpected operation")
            )

            return
        }

        accountRecoveryServiceRemote.accountRecoveryDateOfBirth(
            dateOfBirth = dateOfBirth,
            id = recoveryId,
            success = { accountRecoveryResource: AccountRecoveryRemoteResource ->
                try {
                    // Handles the response the same way as confirmAccountRecoveryCode. The catch
                    // also receives a SelvemexSDKError thrown by the caller's own success
                    // callback, so failure can run after success.
                    val recoveryState = createAccountRecoveryState(accountRecoveryResource)

                    if (recoveryState == AccountRecoveryState.Success) {
                        val accessToken = accountRecoveryResource.getAccess_token()
                        val refreshToken = accountRecoveryResource.getRefresh_token()

                        if (accessToken == null || refreshToken == null) {
                            failure?.invoke(SelvemexSDKError.RemoteServiceError)
                        } else {
                            tokenService.setToken(
                                token = accessToken,
                                refreshToken = refreshToken
                            )

                            success?.invoke(recoveryState)
                        }
                    } else {
                        success?.invoke(recoveryState)
                    }

                } catch (e: SelvemexSDKError) {
                    failure?.invoke(e)
                }
            },
            failure = { failure?.invoke(it) })
    }

    /**
     * Used to set the new password of the account that is being recovered
     *
     * @param newPassword Password of the account to recover
     */
    override fun resetPassword(newPassword: String, success: (() -> Unit)?, failure: ((error: SelvemexSDKError) -> Unit)?) {
        // No recovery id is needed here. Success receives no state, and failures come unchanged
        // from the remote layer.
        accountRecoveryServiceRemote.resetPassword(newPassword = newPassword, success = { success?.invoke() }, failure = { failure?.invoke(it) })
    }
}
