package com.selvemex.sdk.network.resources

/**
 * One attribute of the profile that can be shared: its name, its value and whether it was verified.
 */
class Shareable(
    val name: String,
    val value: Any? = null,
    val verified: Boolean = false,
)
