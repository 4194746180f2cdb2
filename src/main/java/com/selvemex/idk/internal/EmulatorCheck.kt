/*
 * Answers, when invoked, whether the SDK instance reports an emulated device.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDK

internal object EmulatorCheck : () -> Boolean {
    override fun invoke(): Boolean {
        return SelvemexSDK.getInstance().isDeviceEmulator()
    }
}
