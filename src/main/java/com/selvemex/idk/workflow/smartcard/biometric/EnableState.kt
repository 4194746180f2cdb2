/*
 * States of the enable request: still loading, or failed with an SDK error.
 */
package com.selvemex.idk.workflow.smartcard.biometric

import com.selvemex.sdk.SelvemexSDKError

internal sealed class EnableState {
    object Loading : EnableState()
    data class SDKError(val error: SelvemexSDKError) : EnableState()
}
