package com.selvemex.sdk.services.product

import com.selvemex.sdk.PurchaseActionResolution
import com.selvemex.sdk.UserProfile

/**
 * Action to request for the user to either accept or deny in the app itself.
 * @property purchaseId the identifier of the represented resource
 * @property actionsToConfirm the actions the user is asked to confirm
 */
data class ConfirmActionResolution(
    internal val purchaseId: String,
    internal val actionsToConfirm: List<UserProfile.Attribute>,
) : PurchaseActionResolution
