/*
 * Maps a TOTP to its account name, uppercased in the default locale.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.TOTP

import java.util.Locale

internal object TotpAccountNameUppercase: Function1<TOTP, String> {

    override fun invoke(totp: TOTP) = totp.totpDetails.accountName.uppercase(Locale.getDefault())
}
