/*
 * Implements AccountRecoveryService by passing each call, with its evidence or password and both
 * callbacks unchanged, to the service given at construction. It keeps no state and adds no checks
 * or threading, so when and how often the callbacks run is decided by the delegate.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.AccountRecoveryService
import com.selvemex.sdk.AccountRecoveryState
import com.selvemex.sdk.SelvemexSDKError
import java.util.Date

/**
 * Forwards all account recovery calls to the wrapped service.
 */
class AccountRecoveryServiceWrapper(private val delegate: AccountRecoveryService) : AccountRecoveryService {
    override fun startAccountRecovery(evidence: String, success: (AccountRecoveryState) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        delegate.startAccountRecovery(evidence, success, failure)
    }

    override fun confirmAccountRecoveryCode(evidence: String, success: (AccountRecoveryState) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        delegate.confirmAccountRecoveryCode(evidence, success, failure)
    }

    /**
     * The date-of-birth step takes a Date rather than a String, and it is forwarded as is.
     */
    override fun confirmAccountRecoveryDateOfBirth(evidence: Date, success: (AccountRecoveryState) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        delegate.confirmAccountRecoveryDateOfBirth(evidence, success, failure)
    }

    /**
     * Unlike the confirmation steps, success here receives no AccountRecoveryState.
     */
    override fun resetPassword(newPassword: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        delegate.resetPassword(newPassword, success, failure)
    }
}
