package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable
import java.net.URL

/**
 * Contains information about the authorization request.
 *
 * @property requesterName          The name of the requester.
 * @property providerName           The name of the provider.
 * @property serviceName            The name of the service.
 * @property requesterLogoUrl       The requester logo image URL for light background.
 * @property requesterLogoUrlDark   The requester logo image URL for dark background.
 * @property productScopes          The product scopes used by the requester
 * @property attributes             The attribute keys usable for token requests defined by the
 *                                      product/provider.
 * @property unknownAttributes      The attribute keys usable for token requests that do not match
 *                                      any of the known keys.
 * @property allowedSmartCardTypes  The allowed smart card types usable for token requests defined by the
 *                                      product/provider.
 */
public data class AuthorizationInfo(
    val requesterName: String,
    val providerName: String?,
    val serviceName: String?,
    val requesterLogoUrl: URL?,
    val requesterLogoUrlDark: URL?,
    val productScopes: List<String>,
    val attributes: List<ShareableAttribute.Attribute.Key>,
    val unknownAttributes: List<String>?,
    val allowedSmartCardTypes: List<SmartCard.Type>
) : Parcelable {
    internal companion object CREATOR : Parcelable.Creator<AuthorizationInfo> {
        override fun createFromParcel(parcel: Parcel): AuthorizationInfo {
            val requesterName = parcel.readString()!!
            val providerName = parcel.readString()
            val serviceName = parcel.readString()
            val requesterLogoUrl = parcel.readSerializable() as URL?
            val requesterLogoUrlDark = parcel.readSerializable() as URL?
            val productScopes = parcel.createStringArrayList()!!

            val attributesCount = parcel.readInt()
            val attributes = ArrayList<ShareableAttribute.Attribute.Key>(attributesCount)
            for (i in 0 until attributesCount) {
                val attributeKey = ShareableAttribute.Attribute.Key.valueOf(parcel.readString()!!)
                attributes.add(attributeKey)
            }

            val unknownAttributes = parcel.createStringArrayList()

            val smartCardTypesCount = parcel.readInt()
            val allowedSmartCardTypes = ArrayList<SmartCard.Type>(smartCardTypesCount)
            for (i in 0 until smartCardTypesCount) {
                val type = SmartCard.Type.valueOf(parcel.readString()!!)
                allowedSmartCardTypes.add(type)
            }

            return AuthorizationInfo(
                requesterName,
                providerName,
                serviceName,
                requesterLogoUrl,
                requesterLogoUrlDark,
                productScopes,
                attributes,
                unknownAttributes,
                allowedSmartCardTypes
            )
        }

        override fun newArray(size: Int): Array<AuthorizationInfo?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(requesterName)
        writeString(providerName)
        writeString(serviceName)
        writeSerializable(requesterLogoUrl)
        writeSerializable(requesterLogoUrlDark)
        writeStringList(productScopes)

        writeInt(attributes.size)
        attributes.forEach { writeString(it.name) }

        writeStringList(unknownAttributes)

        writeInt(allowedSmartCardTypes.size)
        allowedSmartCardTypes.forEach { writeString(it.name) }
    }
}
