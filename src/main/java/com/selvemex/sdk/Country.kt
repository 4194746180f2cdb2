package com.selvemex.sdk

/**
 * A country as the countries list gives it.
 */
data class Country(
    val id: String?,
    val name: String,
    val prefix: String,
)
