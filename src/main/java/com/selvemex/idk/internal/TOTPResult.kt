/*
 * Wraps a LoginOutcome3 as an Empty subtype, with value equality from the data class.
 */
package com.selvemex.idk.internal

internal data class TOTPResult(
    val result: LoginOutcome3,
) : Empty()
