/*
 * Three authentication outcomes: completed, dismissed, or an SDK error carrying its cause.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

sealed interface AuthResult {
    object Completed : AuthResult
    object Dismissed : AuthResult
    data class SDKError(val error: SelvemexSDKError) : AuthResult
}
