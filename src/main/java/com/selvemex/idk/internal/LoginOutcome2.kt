/*
 * The ends of a login: a failure carrying an SDK error, or cancelled.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

sealed interface LoginOutcome2 {
    data class Failure(val error: SelvemexSDKError) : LoginOutcome2
    object Cancelled : LoginOutcome2
}
