package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Requirement/preference status for supported features.
 */
@Keep
enum class FeatureRequirement {
    /** Feature is not required nor preferred. */
    NOT_REQUIRED,

    /** Feature is preferred but document is accepted even when the feature is not available. */
    PREFERRED,

    /** Feature is required and document is only accepted when the feature is available. */
    REQUIRED
}
