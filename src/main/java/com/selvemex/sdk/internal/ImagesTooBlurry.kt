/*
 * Wraps a PersonalDetails value as a PurchaseActionResolution, and toString prints that value
 * under the label PersonalDetailsActionResolution.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.PersonalDetails
import com.selvemex.sdk.PurchaseActionResolution

internal data class ImagesTooBlurry(
    val personalDetails: PersonalDetails
) : PurchaseActionResolution {
    override fun toString() = "PersonalDetailsActionResolution(personalDetails=$personalDetails)"
}
