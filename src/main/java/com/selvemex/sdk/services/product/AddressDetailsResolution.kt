package com.selvemex.sdk.services.product

import com.selvemex.sdk.AddressDetails
import com.selvemex.sdk.PurchaseActionResolution

/**
 * Action to request for the user to provide [AddressDetails].
 * @property addressDetails the details to be provided to the action
 */
class AddressDetailsResolution(val addressDetails: AddressDetails) : PurchaseActionResolution
