package com.selvemex.idk.internal

import com.selvemex.idk.profile.dangerzone.deleteaccount.StartDeleteAccountViewModel

/**
 * Success caches and emits the payload; a confirmation-code rate limit re-emits the cached
 * payload, or Dismissed if none; other errors emit Error.
 */
internal fun StartDeleteAccountViewModel.requestAccountDeletion() {
	userService.requestAccountDeletion({ accountDeletionPayload ->
		dangerZoneCache.accountDeletionPayload = accountDeletionPayload
		mutableState.value = AccountDeletionResult.Success(accountDeletionPayload)
	}, { sdkError ->
		mutableState.value = if (isConfirmationCodeRateLimited(sdkError)) dangerZoneCache.accountDeletionPayload
			?.let(AccountDeletionResult::Success)
			?: AccountDeletionResult.Dismissed
		else AccountDeletionResult.Error(sdkError)
	})
}
