package com.selvemex.sdk.services.product

import com.selvemex.sdk.MobilePhone
import com.selvemex.sdk.PurchaseActionResolution

/**
 * Action to request for the user to provide mobile phone verification.
 * @property mobilePhone the mobile phone number for which the confirmation is being requested
 * @property confirmationCode the confirmation code from the user to authenticate the given mobile phone number
 */
class MobilePhoneNumberActionResolution(
    val mobilePhone: MobilePhone,
    val confirmationCode: String
) : PurchaseActionResolution
