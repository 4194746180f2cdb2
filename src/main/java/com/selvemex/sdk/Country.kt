package com.selvemex.sdk

/**
 * A country of the back end's list: its code (the resource id), readable name and phone prefix.
 */
data class Country(
    val code: String,
    val name: String,
    val prefix: String,
)
