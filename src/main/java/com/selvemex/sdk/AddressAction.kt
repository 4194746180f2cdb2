/*
 * Models a purchase step that asks for address details, with an optional minimum number of years
 * since the address last changed. It is built either from a remote purchase action resource or
 * from a Parcel. writeToParcel and CREATOR must write and read the same fields in the same order,
 * or restored values shift.
 */
package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable
import com.selvemex.sdk.services.product.AddressDetailsResolution
import com.selvemex.sdk.network.resources.PurchaseActionRemoteResource

data class AddressAction(
    override val purchaseId: String,
    val minYearsSinceAddressChange: Int?,
    override val state: PurchaseAction.State,
    override val skippable: Boolean,
    override val skipped: Boolean
) : Parcelable, PurchaseAction {
    /**
     * Maps the remote resource: the minimum years is null when config is absent, and the state
     * comes from PurchaseAction.stateOf.
     */
    constructor(
        purchaseId: String,
        actionRemoteResource: PurchaseActionRemoteResource,
        skipped: Boolean
    ) : this(
        purchaseId = purchaseId,
        minYearsSinceAddressChange = actionRemoteResource.config?.min_years,
        state = PurchaseAction.stateOf(actionRemoteResource),
        // An action is skippable unless the remote resource marks it as required (default: required)
        skippable = !(actionRemoteResource.required ?: true),
        skipped = skipped
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(purchaseId)
        // Writes a presence flag before the value, so null becomes 0 and 5 becomes 1 then 5.
        with(minYearsSinceAddressChange) {
            if (this == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeInt(this)
            }
        }
        dest.writeString(state.name)
        dest.writeInt(if (skippable) 1 else 0)
        dest.writeInt(if (skipped) 1 else 0)
    }

    /**
     * Wraps the given address details; none of this action's own fields are used.
     */
    fun getResolution(addressDetails: AddressDetails): PurchaseActionResolution = AddressDetailsResolution(addressDetails)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressAction> = object : Parcelable.Creator<AddressAction> {
            override fun createFromParcel(source: Parcel): AddressAction {
                val id = source.readString()!!
                val minYearsSinceAddressChange =
                    if (source.readInt() == 0) {
                        null
                    } else {
                        source.readInt()
                    }
                // valueOf throws if the stored name matches no State constant.
                val state = PurchaseAction.State.valueOf(source.readString()!!)
                val skippable = source.readInt() != 0
                val skipped = source.readInt() != 0
                return AddressAction(id, minYearsSinceAddressChange, state, skippable, skipped)
            }

            override fun newArray(size: Int): Array<AddressAction?> {
                return arrayOfNulls(size)
            }
        }
    }
}
