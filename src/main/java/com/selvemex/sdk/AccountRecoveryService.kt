package com.selvemex.sdk

import java.util.Date

public interface AccountRecoveryService {

    /**
     * Starts an account recovery process for the given user name
     *
     * @param userName The user name of the account that should be recovered.
     * @param success Optional callback for when the account recovery process starts successfully.
     * @param failure Optional callback called when an error occurs while starting the account recovery process.
     */
    public fun startAccountRecovery(
        userName: String,
        success: ((recoveryState: AccountRecoveryState) -> Unit)? = null,
        failure: ((error: SelvemexSDKError) -> Unit)? = null,
    )

    /**
     * Confirms an account recovery process using a recovery code.
     *
     * @param code The code for the account recovery process.
     * @param success Optional callback for when the account recovery confirmation succeeds.
     * @param failure Optional callback called when an error occurs while confirming the account recovery process.
     */
    public fun confirmAccountRecoveryCode(
        code: String,
        success: ((recoveryState: AccountRecoveryState) -> Unit)? = null,
        failure: ((error: SelvemexSDKError) -> Unit)? = null,
    )

    /**
     * Confirms an account recovery process using a date of birth.
     *
     * @param dateOfBirth The date of birth for the account recovery process.
     * @param success Optional callback for when the account recovery confirmation succeeds.
     * @param failure Optional callback called when an error occurs while confirming the account recovery process.
     */
    public fun confirmAccountRecoveryDateOfBirth(
        dateOfBirth: Date,
        success: ((recoveryState: AccountRecoveryState) -> Unit)? = null,
        failure: ((error: SelvemexSDKError) -> Unit)? = null,
    )

    /**
     * Completes the account recovery process by resetting the password.
     *
     * @param newPassword The new password.
     * @param success Optional callback for when the password reset succeeds.
     * @param failure Optional callback called when an error occurs while resetting the password.
     */
    public fun resetPassword(
        newPassword: String,
        success: (() -> Unit)? = null,
        failure: ((error: SelvemexSDKError) -> Unit)? = null,
    )
}
