/*
 * Converts a raw Shareable record (name, untyped value, verified flag) into a typed attribute. The
 * name is looked up among the Key wire strings. A match picks the expected raw type for that key
 * (text, gender text, date text, date-time text, number or flag), converts the value and wraps it
 * in one of the Known subclasses. A name with no match becomes Unknown. A value of the wrong type
 * throws RemoteServiceError.
 */
package com.selvemex.sdk

import com.selvemex.sdk.ShareableAttribute.Attribute.Key
import com.selvemex.sdk.utils.parseDateString
import com.selvemex.sdk.utils.parseDateTimeString
import com.selvemex.sdk.network.resources.Shareable
import java.util.Date

/**
 * Known subclasses are not data classes, so equality of two instances holding Known attributes
 * compares those attributes by reference. Unknown attributes compare by name and value.
 */
data class ShareableAttribute(val attribute: Attribute, val verified: Boolean) {
    /**
     * name is the wire name: Known passes its key's string, and Unknown keeps the raw name it was
     * given.
     */
    sealed class Attribute(internal open val name: String) {
        enum class Key(internal val string: String) {
            FIRST_NAME("first_name"), MIDDLE_NAME("middle_name"), SURNAME("surname"),
            GENDER("gender"), DATE_OF_BIRTH("date_of_birth"), AGE("age"), FULL_NAME("full_name"),
            PERSON_DETAIL_UPDATED_AT("person_detail_updated_at"),

            PHONE_NUMBER("phone_number"), PHONE_PREFIX("phone_prefix"),
            MOBILE_PHONE_NUMBER_UPDATED_AT("mobile_phone_number_updated_at"),

            EMAIL_ADDRESS("email_address"), EMAIL_ADDRESS_UPDATED_AT("email_address_updated_at"),

            FULL_ADDRESS("full_address"), POSTCODE("postcode"), CITY("city"), COUNTRY("country"),
            STREET("street"), HOUSE_NUMBER("house_number"), HOUSE_NUMBER_ADDITION("house_number_addition"),
            NO_FIXED_ABODE("no_fixed_abode"), BUILDING_NUMBER("building_number"),
            BUILDING_NAME("building_name"), SUB_BUILDING_NAME("sub_building_name"),
            ADDRESS_UPDATED_AT("address_updated_at"), PROFILE_PICTURE_URL("profile_picture_url"),

            LEVEL_OF_ASSURANCE("level_of_assurance"),
            TOTAL_AVAILABLE_SIGNS("total_available_signs"), TOTAL_USED_SIGNS("total_used_signs");

            companion object {
                fun fromString(attribute: String): Key {
                    // Linear, case-sensitive match on the wire string, so "Email_Address" matches
                    // nothing. The message-less IllegalArgumentException is what fromShareable
                    // catches to fall back to Unknown.
                    return values().firstOrNull { it.string == attribute } ?: throw IllegalArgumentException()
                }
            }
        }

        /**
         * The constructor does not check that the key fits the subclass. That pairing is set only
         * by the two when blocks in fromShareable.
         */
        sealed class Known<T>(val key: Key, val value: T): Attribute(key.string) {
            class StringAttribute(key: Key, value: String): Known<String>(key, value)
            class GenderAttribute(key: Key, value: PersonalDetails.Gender): Known<PersonalDetails.Gender>(key, value)
            class DateAttribute(key: Key, value: Date): Known<Date>(key, value)
            class IntegerAttribute(key: Key, value: Int): Known<Int>(key, value)
            class BooleanAttribute(key: Key, value: Boolean): Known<Boolean>(key, value)
        }

        data class Unknown(override val name: String, val value: String): Attribute(name)
    }

    companion object {
        // Names that are not a known key become Unknown attributes holding the raw value as text.
        @Throws(SelvemexSDKError.RemoteServiceError::class)
        fun fromShareable(shareable: Shareable): ShareableAttribute {
            // Despite its name, attribute holds the matched Key, not an Attribute.
            val attribute = try {
                Key.fromString(shareable.name)
            } catch (e: IllegalArgumentException) {
                return ShareableAttribute(Attribute.Unknown(shareable.name, shareable.value.toString()), shareable.verified)
            }

            // This when has no else, so it must cover every Key. Adding an enum constant without a
            // branch here stops compilation.
            val value: Any = when (attribute) {
                Key.FIRST_NAME, Key.MIDDLE_NAME, Key.SURNAME, Key.FULL_NAME,
                Key.PHONE_NUMBER, Key.PHONE_PREFIX,
                Key.EMAIL_ADDRESS,
                Key.FULL_ADDRESS, Key.POSTCODE, Key.CITY, Key.COUNTRY, Key.STREET,
                Key.HOUSE_NUMBER, Key.HOUSE_NUMBER_ADDITION, Key.BUILDING_NUMBER, Key.BUILDING_NAME, Key.SUB_BUILDING_NAME,
                Key.PROFILE_PICTURE_URL ->
                    shareable.value as? String ?: throw SelvemexSDKError.RemoteServiceError
                Key.GENDER -> {
                    val genderString = shareable.value as? String ?: throw SelvemexSDKError.RemoteServiceError
                    PersonalDetails.fromString(genderString)
                }
                // DATE_OF_BIRTH is parsed as a date string, while the updated-at keys below use
                // the date-time parser.
                Key.DATE_OF_BIRTH -> {
                    val dobString = shareable.value as? String ?: throw SelvemexSDKError.RemoteServiceError
                    dobString.parseDateString()
                }
                Key.PERSON_DETAIL_UPDATED_AT, Key.MOBILE_PHONE_NUMBER_UPDATED_AT,
                Key.EMAIL_ADDRESS_UPDATED_AT, Key.ADDRESS_UPDATED_AT -> {
                    val updatedAtString = shareable.value as? String ?: throw SelvemexSDKError.RemoteServiceError
                    updatedAtString.parseDateTimeString()
                }
                Key.AGE, Key.LEVEL_OF_ASSURANCE, Key.TOTAL_AVAILABLE_SIGNS, Key.TOTAL_USED_SIGNS -> {
                    // Numbers are accepted only as Double, and toInt truncates toward zero: AGE
                    // 34.0 gives 34 and 2.9 gives 2. A raw Int fails the cast and throws.
                    val number = shareable.value as? Double ?: throw SelvemexSDKError.RemoteServiceError
                    number.toInt()
                }
                Key.NO_FIXED_ABODE -> shareable.value as? Boolean ?: throw SelvemexSDKError.RemoteServiceError
            }
            // Dispatches on the runtime type of the converted value. For example, AGE 34.0 becomes
            // Int 34 and then an IntegerAttribute. The else branch is reached only if a converter
            // above returns some other type.
            val known = when (value) {
                is String -> Attribute.Known.StringAttribute(attribute, value)
                is PersonalDetails.Gender -> Attribute.Known.GenderAttribute(attribute, value)
                is Date -> Attribute.Known.DateAttribute(attribute, value)
                is Int -> Attribute.Known.IntegerAttribute(attribute, value)
                is Boolean -> Attribute.Known.BooleanAttribute(attribute, value)
                else -> throw IllegalArgumentException()
            }

            // verified is copied from the record unchanged for known keys, just as it is for
            // unknown ones.
            return ShareableAttribute(known, shareable.verified)
        }
    }
}
