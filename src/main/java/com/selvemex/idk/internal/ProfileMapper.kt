package com.selvemex.idk.internal

import android.telephony.PhoneNumberUtils
import com.selvemex.idk.profile.ProfileState
import com.selvemex.sdk.PersonalDetails
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.UserProfile
import java.text.DateFormat
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Turns the last used smart card, or the user's profile from the back end, into what the profile
 * screen shows.
 */
internal class ProfileMapper {

    fun map(smartCard: SmartCard?): ProfileState = ProfileState(smartCard = smartCard)

    /**
     * Fetches the user's profile with its address, person details and phone number; the phone
     * number and the date of birth are formatted for [locale]. An SDK error is thrown.
     */
    suspend fun map(sdk: SelvemexSDK, locale: Locale): ProfileState {
        val profile = suspendCoroutine<UserProfile> { continuation ->
            sdk.userService.fetchUserProfile(
                UserProfile.Attribute.values().toList(),
                { continuation.resume(it) },
                { continuation.resumeWithException(it) }
            )
        }
        val address = profile.address
        val details = UserDetails(
            name = profile.personDetails?.fullName ?: profile.displayName,
            email = profile.emailAddress,
            mobilePhone = profile.mobilePhone?.phoneNumber?.let {
                PhoneNumberUtils.formatNumber("${profile.mobilePhone.prefix.orEmpty()}$it", locale.country)
            },
            address = address?.let {
                listOfNotNull(
                    listOfNotNull(it.street, it.houseNumber, it.houseNumberAddition).joinToString(" "),
                    listOfNotNull(it.postCode, it.city).joinToString(" ")
                ).filter(String::isNotBlank).joinToString(", ")
            },
            dateOfBirth = profile.personDetails?.dateOfBirth?.let {
                DateFormat.getDateInstance(DateFormat.LONG, locale).format(it)
            },
            gender = profile.personDetails?.gender?.let { PersonalDetails.fromString(it) },
            profilePictureUrl = profile.profilePictureUrl?.toString()
        )
        return ProfileState(details = details, country = address?.country)
    }
}
