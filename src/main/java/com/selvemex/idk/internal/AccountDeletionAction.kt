/*
 * Distinguishes an account-deletion action lacking a payload from one confirming deletion with its
 * payload.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.AccountDeletionPayload

internal sealed interface AccountDeletionAction {
    object NoPayloadAction : AccountDeletionAction
    data class ConfirmDeleteAccount(val payload: AccountDeletionPayload) : AccountDeletionAction
}
