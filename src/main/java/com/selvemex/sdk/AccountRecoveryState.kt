package com.selvemex.sdk

/**
 * Describes the state of the account recovery flow
 */
public sealed class AccountRecoveryState {

    /**
     * A recovery code is required to continue recovering the account.
     */
    public object RecoveryCodeRequired : AccountRecoveryState()

    /**
     * The account holders date of birth is required to continue recovering the account.
     */
    public object DateOfBirthRequired : AccountRecoveryState()


    /**
     * The account recovery is finished.
     */
    public object Success : AccountRecoveryState()
}
