/*
 * Models a purchase step that asks for a mobile phone number and can be built from a remote
 * resource or restored from a Parcel. Its purchase id, state and skip flags are fixed once built,
 * and are written to and read from a Parcel in the same order. The caller turns a phone number and
 * confirmation code into a resolution object.
 */
package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable
import com.selvemex.sdk.services.product.MobilePhoneNumberActionResolution
import com.selvemex.sdk.network.resources.PurchaseActionRemoteResource
import java.io.UnsupportedEncodingException

class MobilePhoneNumberAction : Parcelable, PurchaseAction {

    override val skippable: Boolean
    override val skipped: Boolean
    override val purchaseId: String
    override val state: PurchaseAction.State

    /**
     * The state comes from PurchaseAction.stateOf applied to the remote resource, and the caller
     * supplies the skipped flag.
     */
    constructor(purchaseId: String, actionRemoteResource: PurchaseActionRemoteResource, skipped: Boolean) {
        this.purchaseId = purchaseId
        this.state = PurchaseAction.stateOf(actionRemoteResource)
        // An action without an explicit "required" flag counts as required, so it is not skippable
        this.skippable = !(actionRemoteResource.required ?: true)
        this.skipped = skipped
    }

    /**
     * Takes every value as given, so the Parcel creator can restore an action without a remote
     * resource.
     */
    constructor(purchaseId: String, state: PurchaseAction.State, skippable: Boolean, skipped: Boolean) {
        this.purchaseId = purchaseId
        this.state = state
        this.skippable = skippable
        this.skipped = skipped
    }

    @Throws(UnsupportedEncodingException::class)
    fun getResolution(mobilePhone: MobilePhone, confirmationCode: String): PurchaseActionResolution {
        return MobilePhoneNumberActionResolution(mobilePhone, confirmationCode)
    }





    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order (id, state name, skippable, skipped) must match the read order in
     * createFromParcel. Booleans are stored as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.purchaseId)
        parcel.writeString(this.state.name)
        parcel.writeInt(if (this.skippable) 1 else 0)
        parcel.writeInt(if (this.skipped) 1 else 0)
    }

    class MobilePhoneNumberActionCreator : Parcelable.Creator<MobilePhoneNumberAction> {
        override fun createFromParcel(parcel: Parcel): MobilePhoneNumberAction {
            // The state is rebuilt from its enum name, so renaming a constant breaks parcels
            // written before the rename. Any nonzero int reads as true.
            return MobilePhoneNumberAction(
                parcel.readString()!!,
                PurchaseAction.State.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(i: Int): Array<MobilePhoneNumberAction?> {
            return arrayOfNulls(i)
        }

    }

    companion object {
 @JvmField
 val CREATOR: Parcelable.Creator<MobilePhoneNumberAction> = MobilePhoneNumberActionCreator()
    }
}
