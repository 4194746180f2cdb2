package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable

import com.selvemex.sdk.network.resources.PurchaseActionRemoteResource

/**
 * Purchase action for matching name and address details.
 *
 * @property purchaseId ID of the purchase this action is part of.
 * @property state The state of this action.
 * @property skippable Can this action be skipped?
 * @property skipped Has this action been skipped?
 */
data class NameAddressMatchAction(
    override val purchaseId: String,
    override val state: PurchaseAction.State,
    override val skippable: Boolean,
    override val skipped: Boolean) : Parcelable, PurchaseAction {

    // An action is skippable when the remote resource does not mark it as required (required by default).
    constructor(purchaseId: String, actionRemoteResource: PurchaseActionRemoteResource, skipped: Boolean) : this(
        purchaseId = purchaseId,
        state = PurchaseAction.stateOf(actionRemoteResource),
        skippable = !(actionRemoteResource.required ?: true),
        skipped = skipped)

    // region Parcelize

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(purchaseId)
        parcel.writeString(state.name)
        parcel.writeInt(if (skippable) 1 else 0)
        parcel.writeInt(if (skipped) 1 else 0)
    }

    class ActionCreator : Parcelable.Creator<NameAddressMatchAction> {
        override fun createFromParcel(parcel: Parcel) =
            NameAddressMatchAction(
                purchaseId = parcel.readString()!!,
                state = PurchaseAction.State.valueOf(parcel.readString()!!),
                skippable = parcel.readInt() != 0,
                skipped = parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<NameAddressMatchAction?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NameAddressMatchAction> = ActionCreator()
    }

    // endregion Parcelize
}
