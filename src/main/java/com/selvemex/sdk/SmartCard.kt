/*
 * Models a user's smart card and lets Android pass it between components as a Parcelable.
 * writeToParcel emits the fields in one fixed order, and CREATOR.createFromParcel reads them back
 * by position in that same order. Any field that is added, removed or reordered must therefore
 * change in both places. Enums travel as constant names, and a presence flag comes before the
 * nullable state.
 */
package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class SmartCard(
        val id: String,
        val description: String,
        val type: Type,
        val state: State?,
        val expirationDate: Date? = null,
        internal val pseudonym: String,
        internal val authenticatorId: String? = null,
        internal val internalUserId: String,
        internal val encryptedPin: ByteArray? = null,
        internal val iv: ByteArray? = null,
        internal val keyStoreAlias: String? = null,
        internal val oldSmartCardId: String? = null
) : Parcelable {
    /**
     * Each constant carries its lowercase wire string, which only fromString uses; parcelling uses
     * the constant name instead.
     */
    enum class Type(val string: String) {
        PERSONAL_LEVEL_0("personal_level0"),
        PERSONAL_LEVEL_3("personal_level3"),
        PERSONAL_LEVEL_4("personal_level4"),
        PROFESSIONAL_LEVEL_3("professional_level3"),
        PROFESSIONAL_LEVEL_4("professional_level4"),
        BUSINESS_LEVEL_3("business_level3"),
        BUSINESS_LEVEL_4("business_level4");

        companion object {
            /**
             * Maps a wire string such as "personal_level3" to its constant. An unknown string
             * throws SelvemexSDKError.InvalidInput rather than returning null.
             */
            fun fromString(string: String) = Type.values()
                    .firstOrNull { it.string == string }
                    ?: throw SelvemexSDKError.InvalidInput
        }
    }

    enum class State {
        ACTIVE,
        CREATING,
        IN_USE,
        AWAITING_FACE_TO_FACE_CHECK,
        AWAITING_PROFESSION_VERIFICATION,
        PROFESSION_VERIFICATION_REJECTED,
        READY_TO_USE,
        EXPIRED,
        BLOCKED
    }

    /**
     * The public user id is the pseudonym, not internalUserId.
     */
    val userId: String
        get() = pseudonym
    val isAuthenticator: Boolean
        get() = authenticatorId != null
    /**
     * Biometrics count as enabled from encryptedPin alone; iv and keyStoreAlias are not checked.
     */
    val isBiometricsEnabled: Boolean
        get() = encryptedPin != null

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(description)
        // Writes the constant name, for example PERSONAL_LEVEL_3 rather than personal_level3, so
        // the reader must use valueOf, not fromString.
        out.writeString(type.name)

        // Presence flag for the nullable state, read back in createFromParcel
        if (state == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(state.name)
        }

        // This value and the nullable ones below are written as they are; Parcel encodes null, and
        // the reader gets null back.
        out.writeSerializable(expirationDate)
        out.writeString(pseudonym)
        out.writeString(authenticatorId)
        out.writeString(internalUserId)
        out.writeByteArray(encryptedPin)
        out.writeByteArray(iv)
        out.writeString(keyStoreAlias)
        out.writeString(oldSmartCardId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SmartCard> = object : Parcelable.Creator<SmartCard> {
            override fun createFromParcel(parcel: Parcel): SmartCard {
                // Reads in write order. The id, description, type, pseudonym and internalUserId
                // slots use !!, so a null in any of them throws NullPointerException. For state,
                // the 0/1 flag is read first, and a name follows only when the flag is non-zero.
                return SmartCard(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        Type.valueOf(parcel.readString()!!),
                        if (parcel.readInt() == 0) null else State.valueOf(parcel.readString()!!),
                        parcel.readSerializable() as Date?,
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.createByteArray(),
                        parcel.createByteArray(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<SmartCard>(size)
        }

        /**
         * Public error-state codes; the face-to-face value is the same string as the internal
         * creation-state constant below.
         */
        const val ERROR_STATE_AWAITING_FACE_2_FACE = "awaiting_face_to_face_check"
        const val ERROR_STATE_CERTIFICATE_EXPIRED = "certificate_expired"

        internal const val CREATION_STATE_AWAITING_FACE_2_FACE = "awaiting_face_to_face_check"
        internal const val CREATION_STATE_READY_TO_USE = "ready_to_use"
        internal const val CREATION_STATE_AWAITING_PROFESSION_VERIFICATION = "awaiting_profession_verification"
    }
}
