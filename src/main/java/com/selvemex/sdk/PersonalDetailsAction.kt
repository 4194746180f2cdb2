/*
 * Models a purchase step that asks for personal details, built either from a remote resource or
 * from a Parcel. writeToParcel and CREATOR.createFromParcel must keep the same field order, or
 * values land in the wrong fields.
 */
package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable

import com.selvemex.sdk.services.product.PersonalDetailsActionResolution
import com.selvemex.sdk.network.resources.PurchaseActionRemoteResource

data class PersonalDetailsAction(
  override val purchaseId: String,
  val minYearsSinceDetailsChange: Int?,
  override val state: PurchaseAction.State,
  override val skippable: Boolean,
  override val skipped: Boolean
): Parcelable, PurchaseAction {

  /**
   * A missing required flag counts as true, so skippable is false; required=false gives
   * skippable=true. A missing config leaves the minimum years null.
   */
  constructor(
    purchaseId: String,
    remoteResource: PurchaseActionRemoteResource,
    skipped: Boolean
  ): this(
    purchaseId,
    remoteResource.config?.min_years,
    PurchaseAction.stateOf(remoteResource),
    !(remoteResource.required?: true),
    skipped
  )

  fun getResolution(personalDetails: PersonalDetails): PurchaseActionResolution {
    return PersonalDetailsActionResolution(personalDetails)
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(purchaseId)
    // A leading 0/1 marks whether the optional value follows
    if (minYearsSinceDetailsChange == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(minYearsSinceDetailsChange)
    }
    // The state goes into the Parcel as its enum name, and valueOf on read throws if no constant
    // has that name.
    parcel.writeString(state.name)
    parcel.writeInt(if (skippable) 1 else 0 )
    parcel.writeInt(if (skipped) 1 else 0 )
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<PersonalDetailsAction> {
    override fun createFromParcel(parcel: Parcel): PersonalDetailsAction {
      return PersonalDetailsAction(
        parcel.readString()!!,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        PurchaseAction.State.valueOf(parcel.readString()!!),
        parcel.readInt() != 0,
        parcel.readInt() != 0
      )
    }

    override fun newArray(size: Int): Array<PersonalDetailsAction?> {
      return arrayOfNulls(size)
    }
  }

}
