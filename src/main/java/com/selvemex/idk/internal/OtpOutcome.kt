/*
 * An OTP step either carries a LoginOutcome3 result or signals that there is none.
 */
package com.selvemex.idk.internal

internal sealed class OtpOutcome {
  data class OtpResult(val result: LoginOutcome3) : OtpOutcome()
  object OtpNoResult : OtpOutcome()
}
