/*
 * Holds a list of TotpResult2 entries together with a shouldAnimate flag.
 */
package com.selvemex.idk.internal

internal data class TotpListResult(
    val totps: List<TotpResult2>,
    val shouldAnimate: Boolean,
)
