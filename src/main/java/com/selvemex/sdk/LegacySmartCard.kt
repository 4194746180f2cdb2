/*
 * Immutable card record holding identity strings, a type, an optional state, and key and
 * byte-array material, made transferable through Android Parcels. writeToParcel emits the fields
 * in one fixed sequence and createFromParcel reads them back in that same sequence, so adding,
 * removing or reordering a field must change both sides together. The nullable state travels
 * behind an int presence flag.
 */
package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable

/**
 * The generated equals and hashCode compare the ByteArray properties by reference, not by content.
 */
data class LegacySmartCard(
    val id: String,
    val description: String,
    val type: SmartCard.Type,
    val state: SmartCard.State?,
    val pseudonym: String,
    val uuid: String,
    val internalUserId: String,
    val privateKey: ByteArray,
    val publicKeyModulus: String,
    val publicKeyExponent: String,
    val authHSM2Phone: ByteArray,
    val authPhone2HSM: ByteArray,
    val signHSM2Phone: ByteArray,
    val signPhone2HSM: ByteArray,
    val encHSM2Phone: ByteArray,
    val encPhone2HSM: ByteArray,
    val smartCardUuid: ByteArray,
    val phoneRandom: ByteArray
): Parcelable {
    companion object CREATOR : Parcelable.Creator<LegacySmartCard> {
        /**
         * A null string or array read here throws NullPointerException through !!, and an unknown
         * enum name makes valueOf throw IllegalArgumentException.
         */
        override fun createFromParcel(parcel: Parcel): LegacySmartCard =
            LegacySmartCard(
                parcel.readString()!!,
                parcel.readString()!!,
                SmartCard.Type.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else SmartCard.State.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createByteArray()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createByteArray()!!,
                parcel.createByteArray()!!,
                parcel.createByteArray()!!,
                parcel.createByteArray()!!,
                parcel.createByteArray()!!,
                parcel.createByteArray()!!,
                parcel.createByteArray()!!,
                parcel.createByteArray()!!
            )

        override fun newArray(size: Int): Array<LegacySmartCard?> =
            arrayOfNulls(size)
    }

    /**
     * Zero, since no field holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(description)
        // Enums are stored by constant name, so renaming a constant breaks reading parcels written
        // earlier, while reordering constants does not.
        out.writeString(type.name)
        // A null state writes only 0, and the reader then reads no name; a set state writes 1
        // followed by its name.
        if (state == null) {
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            out.writeString(state.name)
        }
        out.writeString(pseudonym)
        out.writeString(uuid)
        out.writeString(internalUserId)
        out.writeByteArray(privateKey)
        out.writeString(publicKeyModulus)
        out.writeString(publicKeyExponent)
        out.writeByteArray(authHSM2Phone)
        out.writeByteArray(authPhone2HSM)
        out.writeByteArray(signHSM2Phone)
        out.writeByteArray(signPhone2HSM)
        out.writeByteArray(encHSM2Phone)
        out.writeByteArray(encPhone2HSM)
        out.writeByteArray(smartCardUuid)
        out.writeByteArray(phoneRandom)
    }
}
