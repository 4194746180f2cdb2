/*
 * Holds an SDK instance, defaulting to SelvemexSDK.getInstance() when none is given.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDK

internal class SelvemexSdkHolder(
    val selvemexSDK: SelvemexSDK = SelvemexSDK.getInstance()
)
