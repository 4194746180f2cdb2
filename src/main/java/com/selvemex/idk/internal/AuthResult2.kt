/*
 * Three outcomes of an authentication step: dismissed, cancelled, or failed with an SDK error.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

internal sealed interface AuthResult2 {
    object Dismissed : AuthResult2
    object Cancelled : AuthResult2
    data class SDKError(val error: SelvemexSDKError) : AuthResult2
}
