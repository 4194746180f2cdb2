package com.selvemex.sdk

import java.util.Date

/**
 * Personal details of a user.
 */
@Suppress("PublicApiImplicitType")
data class PersonalDetails(

    /**
     * Given name(s) of the user
     */
    val name: String,

    /**
     * Middle name(s) of the user
     */
    val middleName: String?,

    /**
     * Surname of the user
     */
    val surname: String,


    /**
     * Gender of the user.
     */
    val gender: Gender,

    /**
     * Date of birth of the user
     */
    val dateOfBirth: Date,

    /**
     * Date since which the user's name is in effect, if known.
     */
    val nameSince: Date?,

    /**
     * Flag indicating that the surname is the birth name of the user, as opposed to a changed name.
     */
    val isBirthName: Boolean,

) {
    /**
     * string is the code that fromString maps back, for example "m" to MALE.
     */
    enum class Gender(internal val string: String) {
        MALE("m"),
        FEMALE("f"),
        UNSPECIFIED("-"),
        ;
    }

    companion object {
        /**
         * Never throws. "-", an empty string and any unknown code all give UNSPECIFIED, so only
         * "m" and "f" round-trip exactly.
         */
        fun fromString(string: String): Gender =
            when (string) {
                "m" -> Gender.MALE
                "f" -> Gender.FEMALE
                else -> Gender.UNSPECIFIED
            }
    }
}
