/*
 * Requests account deletion. On success it caches the payload and publishes Success. On failure, a
 * rate-limited confirmation-code error reuses the cached payload as Success, or Dismissed if none
 * is cached; other errors publish SDKError.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.profile.dangerzone.deleteaccount.StartDeleteAccountViewModel

internal fun StartDeleteAccountViewModel.requestAccountDeletion() {
	userService.requestAccountDeletion({ accountDeletionPayload ->
		dangerZoneCache.deletionPayload = accountDeletionPayload
		state.value = AccountDeletionResult.Success(accountDeletionPayload)
	}, { sdkError ->
		state.value = if (isConfirmationCodeRateLimited(sdkError)) dangerZoneCache.deletionPayload
			?.let(AccountDeletionResult::Success)
			?: AccountDeletionResult.Dismissed
		else AccountDeletionResult.SDKError(sdkError)
	})
}
