package com.selvemex.sdk

import android.os.Parcelable
import com.selvemex.sdk.network.resources.PurchaseActionRemoteResource
import com.selvemex.sdk.services.product.ConfirmActionResolution
import kotlinx.parcelize.Parcelize

/**
 * Purchase action asking the user to confirm, in the app, the profile data the purchase uses.
 */
@Parcelize
data class ConfirmationAction(
    override val purchaseId: String,
    override val state: PurchaseAction.State,
    override val skippable: Boolean,
    override val skipped: Boolean
) : PurchaseAction, Parcelable {

    constructor(
        purchaseId: String,
        actionRemoteResource: PurchaseActionRemoteResource,
        skipped: Boolean
    ) : this(
        purchaseId = purchaseId,
        state = PurchaseAction.stateOf(actionRemoteResource),
        skippable = !(actionRemoteResource.required ?: true),
        skipped = skipped
    )

    /** The resolution confirming the given parts of the profile for this purchase. */
    fun getResolution(actionsToConfirm: List<UserProfile.Attribute>): PurchaseActionResolution =
        ConfirmActionResolution(purchaseId, actionsToConfirm)
}
