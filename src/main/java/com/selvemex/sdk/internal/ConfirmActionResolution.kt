package com.selvemex.sdk.internal

import com.selvemex.sdk.PurchaseActionResolution
import com.selvemex.sdk.UserProfile

/**
 * [PurchaseActionResolution] implementation for when the user needs to confirm [UserProfile.Attribute]s.
 *
 * @property purchaseId of the [Purchase]
 * @property actionsToConfirm [UserProfile.Attribute]s that need confirmation
 */
internal data class ConfirmActionResolution (val purchaseId: String, val actionsToConfirm: List<UserProfile.Attribute>) :
    PurchaseActionResolution
