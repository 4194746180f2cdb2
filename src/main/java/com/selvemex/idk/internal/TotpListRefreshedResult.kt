package com.selvemex.idk.internal

/**
 * One change of the embedded TOTP list: whether any TOTP is shown.
 */
internal data class TotpListRefreshedResult(val hasTotps: Boolean)
