package com.selvemex.idk.internal

/**
 * The labels and texts of the remote login screens: one label per shareable attribute, the
 * yes/no and gender values, and the sentences naming who asks for the login.
 */
internal interface RemoteLoginTextProvider {
    val firstName: String
    val middleName: String
    val surname: String
    val gender: String
    val genderMale: String
    val genderFemale: String
    val genderUnspecified: String
    val dateOfBirth: String
    val age: String
    val fullName: String
    val updatedAt: String
    val phoneNumber: String
    val phonePrefix: String
    val phoneNumberUpdatedAt: String
    val emailAddress: String
    val emailAddressUpdatedAt: String
    val fullAddress: String
    val postcode: String
    val city: String
    val country: String
    val street: String
    val houseNumber: String
    val houseNumberAddition: String
    val noFixedAbode: String
    val noFixedAbodeTrue: String
    val noFixedAbodeFalse: String
    val buildingNumber: String
    val buildingName: String
    val subBuildingName: String
    val addressUpdatedAt: String
    val profilePictureUrl: String
    val profilePictureUrlSet: String
    val profilePictureUrlUnset: String
    val totalAvailableSigns: String
    val totalAvailableSignsUnlimited: String
    val totalUsedSigns: String
    val shortText: String
    val other: String
    val booleanTrue: String
    val booleanFalse: String

    fun formatRequesterText(serviceName: String, providerName: String, clientName: String): CharSequence
    fun formatServiceName(serviceName: String): CharSequence
    fun formatProviderName(providerName: String): CharSequence
    fun formatClientServiceText(serviceName: String, providerName: String): CharSequence
    fun formatClientText(clientName: String): CharSequence
}

/** The authorize screen's text builder names the same texts AuthorizationTexts. */
internal typealias AuthorizationTexts = RemoteLoginTextProvider
