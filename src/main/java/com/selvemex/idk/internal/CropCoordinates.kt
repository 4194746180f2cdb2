/*
 * Parcelable value holding a horizontal crop percentage and an aspect ratio, with value-based
 * equality and hashing. writeToParcel and CREATOR must keep the same field order, because the
 * floats are read back by position, not by name.
 */
package com.selvemex.idk.internal

import android.os.Parcel
import android.os.Parcelable

class CropCoordinates(val horizontalCropPercentage: Float, val aspectRatio: Float) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeFloat(horizontalCropPercentage)
        out.writeFloat(aspectRatio)
    }

    override fun toString(): String {
        return "Cropordinates(horizontalCropPercentage=$horizontalCropPercentage, aspectRatio=$aspectRatio)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CropCoordinates) return false

        // Float.compare counts NaN as equal to NaN and tells 0.0f from -0.0f, unlike ==, which
        // keeps equals consistent with Float.hashCode.
        if (java.lang.Float.compare(horizontalCropPercentage, other.horizontalCropPercentage) != 0) return false
        if (java.lang.Float.compare(aspectRatio, other.aspectRatio) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = horizontalCropPercentage.hashCode()
        result = 31 * result + aspectRatio.hashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CropCoordinates> {
            override fun createFromParcel(parcel: Parcel): CropCoordinates {
                // Arguments are evaluated left to right, so the first float read becomes
                // horizontalCropPercentage, matching the write order.
                return CropCoordinates(parcel.readFloat(), parcel.readFloat())
            }

            override fun newArray(size: Int): Array<CropCoordinates?> {
                return arrayOfNulls(size)
            }
        }
    }
}
