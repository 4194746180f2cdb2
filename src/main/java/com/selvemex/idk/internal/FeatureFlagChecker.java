package com.selvemex.idk.internal;

import com.selvemex.sdk.FeatureFlag;

/**
 * One abstract method, so a lambda can supply the flag check.
 */
public interface FeatureFlagChecker {

    /**
     * @param FeatureFlag the flag to check
     * @return true if this feature is enabled
     */
    boolean isFeatureFlagEnabled(FeatureFlag FeatureFlag);
}
