/*
 * Loads the user's shareable attributes on the IO dispatcher, builds locale-formatted UserDetails
 * from them, publishes them as a success and then starts a profile-picture download.
 * fetchUserDetails turns the callback-based userService call into a suspend call and picks each
 * field out of the attribute list by type and key.
 */
package com.selvemex.idk.profile.products

import com.selvemex.idk.internal.BitmapUpdater
import com.selvemex.idk.internal.NoOpAction
import com.selvemex.idk.internal.ShareableAttributesMapper
import com.selvemex.idk.internal.UserDetails
import com.selvemex.idk.profile.products.ProductsViewModel.Companion.formatAddress
import com.selvemex.sdk.ShareableAttribute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import java.text.DateFormat
import java.util.Locale
import kotlin.coroutines.suspendCoroutine

/**
 * This is functionality for fetching the user's shareable attributes.
 */
internal suspend fun ProductsViewModel.fetchProfile(userLocale: Locale) {
    val userDetails = withContext(Dispatchers.IO) {
        fetchUserDetails(userLocale)
    }

    // Success is published before the picture fetch starts, so the details show whether or not a
    // picture ever loads.
    productListEvents.value =
        ProductDetailsResult.Success(userDetails)
    userProfile = userDetails
    updateDescription()

    // Skipped when no picture URL exists; a malformed URL string makes the URL constructor throw
    // here.
    userDetails.profilePictureUrl?.let { profilePictureUrl ->
        imageFetcher.fetchBitmap(URL(profilePictureUrl), BitmapUpdater(this), NoOpAction)
    }
}

private suspend fun ProductsViewModel.fetchUserDetails(locale: Locale): UserDetails {
    // Both callbacks share this continuation; the suspension ends only when one of them resumes
    // it, and resumeWithException rethrows its error at this point.
    val attributes: List<ShareableAttribute.Attribute> =
        suspendCoroutine { continuation ->
            userService.fetchShareableAttributes(
                ShareableAttributesMapper(continuation),
                ShareableAttributeErrorHandler(this, continuation)
            )
        }
    // Each lookup takes the first attribute of the given type with the key, so a missing key gives
    // null and a duplicate key keeps the first.
    val fullName = attributes.filterIsInstance<ShareableAttribute.Attribute.Known.StringAttribute>()
        .find { it.key == ShareableAttribute.Attribute.Key.FULL_NAME }
        ?.value
    val email = attributes.filterIsInstance<ShareableAttribute.Attribute.Known.StringAttribute>()
        .find { it.key == ShareableAttribute.Attribute.Key.EMAIL_ADDRESS }
        ?.value
    // formatPhoneNumber, like formatAddress below, is called on the nullable value, so it also
    // receives null when the key is absent.
    val phoneNumber = attributes.filterIsInstance<ShareableAttribute.Attribute.Known.StringAttribute>()
        .find { it.key == ShareableAttribute.Attribute.Key.PHONE_NUMBER }
        ?.value
        .formatPhoneNumber(locale)
    val userAddress = attributes.filterIsInstance<ShareableAttribute.Attribute.Known.StringAttribute>()
        .find { it.key == ShareableAttribute.Attribute.Key.FULL_ADDRESS }
        ?.value.formatAddress(
            attributes.filterIsInstance<ShareableAttribute.Attribute.Known.StringAttribute>()
                .find { it.key == ShareableAttribute.Attribute.Key.COUNTRY }
                ?.value, locale
        )

    val dateOfBirth =
        attributes.filterIsInstance<ShareableAttribute.Attribute.Known.DateAttribute>()
            .find { it.key == ShareableAttribute.Attribute.Key.DATE_OF_BIRTH }
            ?.value
            ?.run {
                // LONG style depends on the locale; for Locale.US a birth date prints like
                // "January 5, 1990".
                DateFormat.getDateInstance(DateFormat.LONG, locale).format(this)
            }
    val gender = attributes.filterIsInstance<ShareableAttribute.Attribute.Known.GenderAttribute>()
        .find { it.key == ShareableAttribute.Attribute.Key.GENDER }
        ?.value
    val profilePictureUrl =
        attributes.filterIsInstance<ShareableAttribute.Attribute.Known.StringAttribute>()
            .find { it.key == ShareableAttribute.Attribute.Key.PROFILE_PICTURE_URL }
            ?.value
    // Every field may be null when its attribute is missing.
    return UserDetails(
        name = fullName,
        email = email,
        mobilePhone = phoneNumber,
        address = userAddress,
        dateOfBirth = dateOfBirth,
        gender = gender,
        profilePictureUrl = profilePictureUrl
    )
}
