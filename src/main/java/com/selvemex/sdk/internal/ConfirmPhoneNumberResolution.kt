/*
 * Carries a mobile phone and the confirmation code that resolveAction forwards to the user
 * service.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.MobilePhone
import com.selvemex.sdk.PurchaseActionResolution

internal class ConfirmPhoneNumberResolution(
    val mobilePhone: MobilePhone,
    val confirmationCode: String
) : PurchaseActionResolution
