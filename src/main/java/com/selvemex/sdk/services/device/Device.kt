/*
 * Immutable value tying a device id to its token and token-update secret.
 */
package com.selvemex.sdk.services.device

data class Device(
    val id: String,
    val token: String,
    val tokenUpdateSecret: String
)
