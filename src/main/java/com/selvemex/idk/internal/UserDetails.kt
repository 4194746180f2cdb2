/*
 * Holds a user's profile fields; every field is nullable, so each one may be absent independently.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.PersonalDetails

internal data class UserDetails(
    val name: String?,
    val email: String?,
    val mobilePhone: String?,
    val address: String?,
    val dateOfBirth: String?,
    val gender: PersonalDetails.Gender?,
    val profilePictureUrl: String?
)
