/*
 * Builds display text for an authorization request by delegating every phrase to a text provider.
 * describeAuthorization chooses a template from which of the service, provider and requester names
 * are present. attributeText maps each shareable attribute key to its label. Its branch order
 * matches the HTML formatter, but it falls back to shortText instead of returning null.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.ShareableAttribute

internal class AuthorizationTextBuilder(authorizeRemoteLoginTextProvider: RemoteLoginTexts) {
    /**
     * The constructor's RemoteLoginTexts is stored under the AuthorizationTexts type, so only that
     * type's members are reachable here.
     */
    val textProvider: AuthorizationTexts = authorizeRemoteLoginTextProvider

    /**
     * Each !! is backed by the isNullOrBlank check in the same branch, so it can only throw if a
     * property returns a different value when read a second time.
     */
    fun describeAuthorization(info: AuthorizationInfo): CharSequence = when {
        // Example: service "Pay", provider null and requester "Shop" fail the first two checks and
        // yield formatServiceName("Pay").
        !info.serviceName.isNullOrBlank() && !info.providerName.isNullOrBlank() && !info.requesterName.isBlank() -> textProvider.formatRequesterText(
            info.serviceName!!, info.providerName!!, info.requesterName

        )
        !info.serviceName.isNullOrBlank() && !info.providerName.isNullOrBlank() -> textProvider.formatClientServiceText(
            info.serviceName!!, info.providerName!!
        )

        !info.serviceName.isNullOrBlank() -> textProvider.formatServiceName(info.serviceName!!)
        !info.providerName.isNullOrBlank() -> textProvider.formatProviderName(info.providerName!!)
        // The requester gets its own text only when service and provider are both absent. With all
        // three blank, shortText is used.
        !info.requesterName.isBlank() -> textProvider.formatClientText(info.requesterName)
        else -> textProvider.shortText


    }

    /**
     * The when has no else branch, so a new Key value stops compilation until a label is mapped
     * here.
     */
    fun attributeText(key: ShareableAttribute.Attribute.Key): String = when (key) {
        ShareableAttribute.Attribute.Key.PROFILE_PICTURE_URL -> textProvider.profilePictureUrl
        ShareableAttribute.Attribute.Key.COUNTRY -> textProvider.country
        ShareableAttribute.Attribute.Key.TOTAL_AVAILABLE_SIGNS -> textProvider.totalAvailableSigns
        ShareableAttribute.Attribute.Key.NO_FIXED_ABODE -> textProvider.noFixedAbode
        ShareableAttribute.Attribute.Key.FIRST_NAME -> textProvider.firstName
        ShareableAttribute.Attribute.Key.MIDDLE_NAME -> textProvider.middleName
        ShareableAttribute.Attribute.Key.SURNAME -> textProvider.surname
        ShareableAttribute.Attribute.Key.GENDER -> textProvider.gender
        ShareableAttribute.Attribute.Key.DATE_OF_BIRTH -> textProvider.dateOfBirth
        ShareableAttribute.Attribute.Key.AGE -> textProvider.age
        ShareableAttribute.Attribute.Key.FULL_NAME -> textProvider.fullName
        ShareableAttribute.Attribute.Key.PERSON_DETAIL_UPDATED_AT -> textProvider.updatedAt
        ShareableAttribute.Attribute.Key.PHONE_NUMBER -> textProvider.phoneNumber
        ShareableAttribute.Attribute.Key.PHONE_PREFIX -> textProvider.phonePrefix
        ShareableAttribute.Attribute.Key.MOBILE_PHONE_NUMBER_UPDATED_AT -> textProvider.phoneNumberUpdatedAt
        ShareableAttribute.Attribute.Key.EMAIL_ADDRESS -> textProvider.emailAddress
        ShareableAttribute.Attribute.Key.EMAIL_ADDRESS_UPDATED_AT -> textProvider.emailAddressUpdatedAt
        ShareableAttribute.Attribute.Key.FULL_ADDRESS -> textProvider.fullAddress
        ShareableAttribute.Attribute.Key.POSTCODE -> textProvider.postcode
        ShareableAttribute.Attribute.Key.CITY -> textProvider.city
        ShareableAttribute.Attribute.Key.STREET -> textProvider.street
        ShareableAttribute.Attribute.Key.HOUSE_NUMBER -> textProvider.houseNumber
        ShareableAttribute.Attribute.Key.HOUSE_NUMBER_ADDITION -> textProvider.houseNumberAddition
        ShareableAttribute.Attribute.Key.BUILDING_NUMBER -> textProvider.buildingNumber
        ShareableAttribute.Attribute.Key.BUILDING_NAME -> textProvider.buildingName
        ShareableAttribute.Attribute.Key.SUB_BUILDING_NAME -> textProvider.subBuildingName
        ShareableAttribute.Attribute.Key.ADDRESS_UPDATED_AT -> textProvider.addressUpdatedAt
        ShareableAttribute.Attribute.Key.TOTAL_USED_SIGNS -> textProvider.totalUsedSigns
        // LEVEL_OF_ASSURANCE has no dedicated label and shows the generic other text.
        ShareableAttribute.Attribute.Key.LEVEL_OF_ASSURANCE -> textProvider.other
    }
}
