/*
 * Splits TOTP details into matching ones and all the others.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.TOTPDetails

internal data class TotpMatches(
    val matchingTOTPs: List<TOTPDetails>,
    val otherTOTPs: List<TOTPDetails>
) : AbstractBaseService()
