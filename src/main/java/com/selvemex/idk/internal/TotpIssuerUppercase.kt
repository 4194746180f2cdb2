/*
 * Maps a TOTP to its issuer in upper case, using the device's default locale for casing.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.TOTP
import java.util.Locale

internal object TotpIssuerUppercase : (TOTP) -> String {
  override fun invoke(totp: TOTP): String = totp.totpDetails.issuer.uppercase(Locale.getDefault())
}
