package com.selvemex.idk.internal

import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.ShareableAttribute

internal class AuthorizationTextBuilder(authorizeRemoteLoginTextProvider: RemoteLoginTexts) {
    val textProvider: AuthorizationTexts = authorizeRemoteLoginTextProvider

    /**
     * Branches go from most to least specific, and null or blank names count as absent. With
     * service "A", blank provider and requester "R", only formatServiceName("A") is used and the
     * requester is dropped. The requester is only shown when no service or provider name is
     * usable.
     */
    fun describeAuthorization(info: AuthorizationInfo): CharSequence = when {
        // All three names present picks the fullest text.
        !info.serviceName.isNullOrBlank() && !info.providerName.isNullOrBlank() && !info.requesterName.isBlank() -> textProvider.formatRequesterText(
            info.serviceName!!, info.providerName!!, info.requesterName

        )
        // Service and provider without a requester.
        !info.serviceName.isNullOrBlank() && !info.providerName.isNullOrBlank() -> textProvider.formatClientServiceText(
            info.serviceName!!, info.providerName!!
        )

        !info.serviceName.isNullOrBlank() -> textProvider.formatServiceName(info.serviceName!!)
        !info.providerName.isNullOrBlank() -> textProvider.formatProviderName(info.providerName!!)
        // The requester alone, when neither service nor provider is usable.
        !info.requesterName.isBlank() -> textProvider.formatClientText(info.requesterName)
        else -> textProvider.getShortText()


    }

    /**
     * This when has no else branch, so every Key value must be listed here. A new key fails to
     * compile until it is mapped to a text.
     */
    fun attributeText(key: ShareableAttribute.Attribute.Key): String = when (key) {
        ShareableAttribute.Attribute.Key.PROFILE_PICTURE_URL -> textProvider.getProfilePictureUrl()
        ShareableAttribute.Attribute.Key.COUNTRY -> textProvider.getCountry()
        ShareableAttribute.Attribute.Key.TOTAL_AVAILABLE_SIGNS -> textProvider.getTotalAvailableSigns()
        ShareableAttribute.Attribute.Key.NO_FIXED_ABODE -> textProvider.getNoFixedAbode()
        ShareableAttribute.Attribute.Key.FIRST_NAME -> textProvider.getFirstName()
        ShareableAttribute.Attribute.Key.MIDDLE_NAME -> textProvider.getMiddleName()
        ShareableAttribute.Attribute.Key.SURNAME -> textProvider.getSurname()
        ShareableAttribute.Attribute.Key.GENDER -> textProvider.getGender()
        ShareableAttribute.Attribute.Key.DATE_OF_BIRTH -> textProvider.getDateOfBirth()
        ShareableAttribute.Attribute.Key.AGE -> textProvider.getAge()
        ShareableAttribute.Attribute.Key.FULL_NAME -> textProvider.getFullName()
        ShareableAttribute.Attribute.Key.PERSON_DETAIL_UPDATED_AT -> textProvider.getUpdatedAt()
        ShareableAttribute.Attribute.Key.PHONE_NUMBER -> textProvider.getPhoneNumber()
        ShareableAttribute.Attribute.Key.PHONE_PREFIX -> textProvider.getPhonePrefix()
        ShareableAttribute.Attribute.Key.MOBILE_PHONE_NUMBER_UPDATED_AT -> textProvider.getPhoneNumberUpdatedAt()
        ShareableAttribute.Attribute.Key.EMAIL_ADDRESS -> textProvider.getEmailAddress()
        ShareableAttribute.Attribute.Key.EMAIL_ADDRESS_UPDATED_AT -> textProvider.getEmailAddressUpdatedAt()
        ShareableAttribute.Attribute.Key.FULL_ADDRESS -> textProvider.getFullAddress()
        ShareableAttribute.Attribute.Key.POSTCODE -> textProvider.getPostcode()
        ShareableAttribute.Attribute.Key.CITY -> textProvider.getCity()
        ShareableAttribute.Attribute.Key.STREET -> textProvider.getStreet()
        ShareableAttribute.Attribute.Key.HOUSE_NUMBER -> textProvider.getHouseNumber()
        ShareableAttribute.Attribute.Key.HOUSE_NUMBER_ADDITION -> textProvider.getHouseNumberAddition()
        ShareableAttribute.Attribute.Key.BUILDING_NUMBER -> textProvider.getBuildingNumber()
        ShareableAttribute.Attribute.Key.BUILDING_NAME -> textProvider.getBuildingName()
        ShareableAttribute.Attribute.Key.SUB_BUILDING_NAME -> textProvider.getSubBuildingName()
        ShareableAttribute.Attribute.Key.ADDRESS_UPDATED_AT -> textProvider.getAddressUpdatedAt()
        ShareableAttribute.Attribute.Key.TOTAL_USED_SIGNS -> textProvider.getTotalUsedSigns()
    }
}
