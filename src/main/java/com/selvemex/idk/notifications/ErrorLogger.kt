/*
 * Writes the message of each SDK error it is handed to the debug log under "Notifications".
 */
package com.selvemex.idk.notifications

import com.selvemex.idk.internal.Logger2
import com.selvemex.sdk.SelvemexSDKError

internal object ErrorLogger: (SelvemexSDKError) -> Unit {
    override fun invoke(error: SelvemexSDKError) {
        Logger2.logDebug("Notifications", error.message)
    }
}
