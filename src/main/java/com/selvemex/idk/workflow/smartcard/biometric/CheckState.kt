/*
 * Outcome of finishing biometric enabling: success, an SDK error, or biometrics unavailable.
 */
package com.selvemex.idk.workflow.smartcard.biometric

import com.selvemex.sdk.SelvemexSDKError

internal sealed class CheckState {
    object Succeeded : CheckState()
    data class SDKError(val error: SelvemexSDKError) : CheckState()
    object Unavailable : CheckState()
}
