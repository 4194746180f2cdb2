package com.selvemex.sdk.services.product

import com.selvemex.sdk.PersonalDetails
import com.selvemex.sdk.PurchaseActionResolution

/**
 * Action to request for the user to provide personal details.
 * @property personalDetails the details to be provided
 */
data class PersonalDetailsActionResolution(
    internal val personalDetails: PersonalDetails,
) : PurchaseActionResolution
