/*
 * Describes an authenticator by its type and three strings, and lets it pass through Android
 * Parcels. writeToParcel writes the type's enum name, then displayName, id and name. CREATOR reads
 * them back in that same order, so both sides must change together.
 */
package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable

data class Authenticator(
    val authenticatorType: AuthenticatorType,
    val displayName: String,
    val id: String,
    val name: String
) : Parcelable {
    enum class AuthenticatorType{
        DIGIKEY,
        TWOFACTOR,
        SMS,
        SMART_CARD_PERSONAL_LEVEL0,
        SMART_CARD_PERSONAL_LEVEL3,
        SMART_CARD_PERSONAL_LEVEL4,
        SMART_CARD_PROFESSIONAL_LEVEL3,
        SMART_CARD_PROFESSIONAL_LEVEL4,
        SMART_CARD_BUSINESS_LEVEL3,
        SMART_CARD_BUSINESS_LEVEL4,
        BIOMETRIC,
        UNKNOWN
    }

    /**
     * Returns true for the seven SMART_CARD_* constants and false for the rest; a new smart-card
     * constant falls to else unless it is listed here.
     */
    internal fun isSmartCard(): Boolean = when (authenticatorType) {
        AuthenticatorType.SMART_CARD_PERSONAL_LEVEL0,
        AuthenticatorType.SMART_CARD_PERSONAL_LEVEL3,
        AuthenticatorType.SMART_CARD_PERSONAL_LEVEL4,
        AuthenticatorType.SMART_CARD_BUSINESS_LEVEL3,
        AuthenticatorType.SMART_CARD_BUSINESS_LEVEL4,
        AuthenticatorType.SMART_CARD_PROFESSIONAL_LEVEL3,
        AuthenticatorType.SMART_CARD_PROFESSIONAL_LEVEL4,
        -> true
        else -> false
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        // The type is written by name rather than ordinal, so reordering constants keeps parcels
        // readable, but renaming one breaks valueOf on read.
        out.writeString(authenticatorType.name)
        out.writeString(displayName)
        out.writeString(id)
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Authenticator> =
            object : Parcelable.Creator<Authenticator> {
                override fun createFromParcel(`in`: Parcel): Authenticator {
                    // valueOf throws IllegalArgumentException for a name with no matching
                    // constant, and !! throws if the string read is null.
                    val authenticatorType = AuthenticatorType.valueOf(`in`.readString()!!)
                    return Authenticator(
                        authenticatorType,
                        `in`.readString()!!,
                        `in`.readString()!!,
                        `in`.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<Authenticator?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
