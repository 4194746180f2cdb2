/*
 * Outcome of an account deletion: a success with its payload, an SDK error, or a dismissal.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.AccountDeletionPayload
import com.selvemex.sdk.SelvemexSDKError

internal sealed interface AccountDeletionResult {
    data class Success(val payload: AccountDeletionPayload) : AccountDeletionResult
    data class SDKError(val error: SelvemexSDKError) : AccountDeletionResult

    object Dismissed : AccountDeletionResult
}
