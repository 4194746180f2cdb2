package com.selvemex.idk.internal

import com.selvemex.sdk.TOTPDetails
import java.util.Locale

/**
 * Returns the issuer of the given [TOTPDetails] in upper case, using the default locale.
 */
internal object IssuerUppercaser : ((TOTPDetails) -> String) {
    /**
     * The result depends on the device locale. For example, Turkish maps "i" to a dotted capital.
     */
    override fun invoke(details: TOTPDetails): String = details.issuer.uppercase(Locale.getDefault())
}
