package com.selvemex.idk.internal

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable object which, if persisted, will always be restored as [ConstantParcelable.instance].
 */
internal class ConstantParcelable private constructor() : ParcelableRecord {

    override fun describeContents() = 0

    /**
     * Writes a fixed marker value into the provided [out] parcel.
     *
     * @param out parcel for the marker to be written into.
     * @param flags additional writing flags.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Written only so that createFromParcel has a matching value to consume.
        out.writeInt(1)
    }

    internal class ConstantParcelableCreator : Parcelable.Creator<ConstantParcelable> {

        override fun createFromParcel(parcel: Parcel): ConstantParcelable {
            // The marker is read and discarded so the parcel position stays aligned; the value
            // itself is never checked.
            parcel.readInt()
            return instance
        }

        override fun newArray(size: Int): Array<ConstantParcelable?> = arrayOfNulls(size)
    }

    internal companion object {

        @JvmField
        val CREATOR = ConstantParcelableCreator()

        /**
         * Every restore returns this same object, so identity comparisons with it hold after
         * unparcelling.
         */
        val instance = ConstantParcelable()
    }
}
