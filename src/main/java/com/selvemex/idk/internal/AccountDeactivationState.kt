package com.selvemex.idk.internal

import com.selvemex.sdk.AccountDeactivationPayload
import com.selvemex.sdk.SelvemexSDKError

/**
 * Sealed interface which holds the possible stages that occur while a user tries to
 * deactivate their account.
 *
 * It supports 3 stages:
 * [InitialState], [Success], [SDKError].
 */
internal sealed interface AccountDeactivationState {

    /**
     * Stage before any deactivation result exists.
     */
    object InitialState : AccountDeactivationState

    data class Success(val payload: AccountDeactivationPayload) : AccountDeactivationState

    data class SDKError(val error: SelvemexSDKError) : AccountDeactivationState
}
