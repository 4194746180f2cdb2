/*
 * Maps TOTP details to the account name in upper case, using the device's default locale rules.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.TOTPDetails
import java.util.Locale

internal class UppercaseAccountNameMapper : (TOTPDetails) -> String {
    override fun invoke(details: TOTPDetails): String {
        return details.accountName.uppercase(Locale.getDefault())
    }
}
