package com.selvemex.sdk

/**
 * Switches that the signed SDK configuration can turn on for the app.
 */
enum class FeatureFlag {
    CUSTOM_FORGOT_PIN_BUTTON,
    DISABLE_EVIDENCE_UPLOAD,
    DISABLE_MANUAL_ACCOUNT_ADDITION,
    DISABLE_SERVICE_REGISTRATION,
}
