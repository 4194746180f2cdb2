package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.FeatureFlag
import com.selvemex.sdk.SDK

class SdkFeatureFlagChecker(private val sdk: SDK): FeatureFlagChecker {

    /**
     * Uses the shared SelvemexSDK instance. Pass an SDK to the primary constructor to use
     * another.
     */
    constructor(): this(SelvemexSDK.getInstance())

    override fun isFeatureFlagEnabled(featureFlag: FeatureFlag): Boolean = sdk.isFeatureFlagEnabled(featureFlag)

}
