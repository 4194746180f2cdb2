package com.selvemex.idk.internal

/**
 * The outcome of validating an entered TOTP code, posted on the TOTP screen's state.
 */
internal data class TotpResult(val result: LoginOutcome3) : BaseEmpty()
