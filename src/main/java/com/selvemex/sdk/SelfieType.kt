package com.selvemex.sdk

/** Choice of selfie mode */
enum class SelfieType {
    MANUAL,
    AUTOMATIC,
    BIOMETRIC
}
