package com.selvemex.sdk

/**
 * Switches the SDK's configuration turns on.
 */
enum class FeatureFlag {
    CUSTOM_FORGOT_PIN_BUTTON,
    DISABLE_EVIDENCE_UPLOAD,
    DISABLE_MANUAL_ACCOUNT_ADDITION,
    DISABLE_SERVICE_REGISTRATION,
}
