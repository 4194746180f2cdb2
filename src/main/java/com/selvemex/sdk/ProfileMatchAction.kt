/*
 * Holds one purchase action's id, state and skip flags, and carries them across Android parcels.
 * The secondary constructor builds it from a remote resource, and writeToParcel and readFromParcel
 * must keep the same field order.
 */
package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable
import com.selvemex.sdk.network.resources.PurchaseActionRemoteResource

public data class ProfileMatchAction(
    public override val purchaseId: String,
    public override val state: PurchaseAction.State,
    public override val skippable: Boolean,
    public override val skipped: Boolean,
) : PurchaseAction, Parcelable {

    /**
     * A missing required value counts as required, so null gives skippable false, and only
     * required false gives skippable true.
     */
    public constructor(
        purchaseId: String,
        actionRemoteResource: PurchaseActionRemoteResource,
        skipped: Boolean,
    ) : this(
        purchaseId = purchaseId,
        state = PurchaseAction.stateOf(actionRemoteResource),
        skippable = !(actionRemoteResource.required ?: true),
        skipped = skipped,
    )

    public companion object {

        @JvmField
        public val CREATOR: Parcelable.Creator<ProfileMatchAction> = object : Parcelable.Creator<ProfileMatchAction> {
            public override fun createFromParcel(parcel: Parcel): ProfileMatchAction = readFromParcel(parcel = parcel)

            public override fun newArray(size: Int): Array<ProfileMatchAction?> = arrayOfNulls(size = size)
        }

        // Reads fields in the exact order writeToParcel writes them, and any nonzero int comes
        // back as true.
        private fun readFromParcel(parcel: Parcel): ProfileMatchAction = ProfileMatchAction(
                purchaseId = parcel.readString()!!,
                state = PurchaseAction.State.valueOf(value = parcel.readString()!!),
                skippable = parcel.readInt() != 0,
                skipped = parcel.readInt() != 0
        )
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(purchaseId)
        // Stores the enum constant's name so readFromParcel can restore it with valueOf.
        parcel.writeString(state.name)
        parcel.writeInt(if (skippable) 1 else 0)
        parcel.writeInt(if (skipped) 1 else 0)
    }
}
