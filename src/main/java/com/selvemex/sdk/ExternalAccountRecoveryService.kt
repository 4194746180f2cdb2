/*
 * Exposes account recovery by passing each of its four calls, callbacks included, unchanged to the
 * wrapped AccountRecoveryService. It adds no logic of its own.
 */
package com.selvemex.sdk

import java.util.Date

/**
 * This class provides the external interface to account recovery.
 * @param internalAccountRecoveryService is the internal implementation of [AccountRecoveryService]
 * to which all calls are delegated.
 * @see AccountRecoveryService
 */
internal class ExternalAccountRecoveryService(
    private val internalAccountRecoveryService: AccountRecoveryService
) : AccountRecoveryService {

    /**
     * The callbacks are nullable and handed on as given, so what happens with a null callback is
     * up to the wrapped service.
     */
    override fun startAccountRecovery(
        userName: String,
        success: ((state: AccountRecoveryState) -> Unit)?,
        failure: ((error: SelvemexSDKError) -> Unit)?
    ) = internalAccountRecoveryService.startAccountRecovery(userName, success, failure)

    override fun confirmAccountRecoveryCode(
        code: String,
        success: ((state: AccountRecoveryState) -> Unit)?,
        failure: ((error: SelvemexSDKError) -> Unit)?
    ) = internalAccountRecoveryService.confirmAccountRecoveryCode(
        code,
        success, failure
    )

    override fun confirmAccountRecoveryDateOfBirth(
        dateOfBirth: Date,
        success: ((state: AccountRecoveryState) -> Unit)?,
        failure: ((error: SelvemexSDKError) -> Unit)?
    ) = internalAccountRecoveryService.confirmAccountRecoveryDateOfBirth(
        dateOfBirth,
        success,
        failure
    )

    /**
     * This is the only call whose success callback receives no recovery state.
     */
    override fun resetPassword(
        newPassword: String,
        success: (() -> Unit)?,
        failure: ((error: SelvemexSDKError) -> Unit)?
    ) = internalAccountRecoveryService.resetPassword(newPassword, success, failure)
}
