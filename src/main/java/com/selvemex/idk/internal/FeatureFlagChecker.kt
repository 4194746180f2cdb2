package com.selvemex.idk.internal

import com.selvemex.sdk.FeatureFlag

/**
 * Tells whether a feature flag of the configured secret is on (SdkFeatureFlagChecker asks the SDK).
 */
interface FeatureFlagChecker {
    fun isFeatureFlagEnabled(featureFlag: FeatureFlag): Boolean
}

/** The view models and the URI handler name the flag check FeatureFlagStorage. */
typealias FeatureFlagStorage = FeatureFlagChecker
