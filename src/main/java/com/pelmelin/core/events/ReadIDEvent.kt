/*
 * Base for the flow events: each instance keeps an Android Bundle holding its name, its creation
 * time in milliseconds and any string attributes that subclasses add. A subclass passes its fixed
 * NAME up to the constructor and adds its own keys in its init block, which runs after this class
 * has set up the bundle. Its typed getters then read back from the same bundle. The companion
 * gathers the shared keys and value strings, and two helpers collapse configuration enums into
 * those labels.
 */
package com.pelmelin.core.events

import android.os.Bundle
import androidx.annotation.Keep
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType

/**
 * AndroidX Keep stops code shrinking from removing or renaming this class; the event classes in
 * this package carry it too.
 */
@Keep
abstract class ReadIDEvent(
    name: String
) {

    /**
     * This is the only store for event data, and it must stay above the init block: Kotlin runs
     * property initialisers and init blocks in source order, so moving it below would leave it
     * null when init writes to it.
     */
    val attributes = Bundle()

    /**
     * The assertion holds because init always writes this key; it could only fail if code removed
     * the entry from the public bundle.
     */
    val name: String
        get() = getAttribute(KEY_NAME)!!

    /**
     * getLong returns 0 for a missing key, but init always stores the value, so this is the
     * construction time.
     */
    val timestamp: Long
        get() = attributes.getLong(KEY_TIMESTAMP)

    init {
        attributes.putString(KEY_NAME, name)
        // This is wall-clock time in milliseconds since the epoch, taken once before any subclass
        // attribute is added.
        attributes.putLong(KEY_TIMESTAMP, System.currentTimeMillis())
    }

    /**
     * Bundle keeps one value per key, so a second call with the same key replaces the earlier
     * string.
     */
    fun addAttribute(key: String, attribute: String) {
        attributes.putString(key, attribute)
    }

    /**
     * Returns null when the key was never set, and Bundle also gives null when the stored value is
     * not a string. The optional getters for method and reason rely on this.
     */
    fun getAttribute(key: String): String? {
        return attributes.getString(key)
    }

    /**
     * Turns the finer document types into the labels stored under the document type key. Because
     * the when is an expression over an enum with no else branch, adding an enum constant breaks
     * compilation until it is mapped here.
     */
    fun internalDocumentTypeToString(internalDocumentType: InternalDocumentType): String {
        return when (internalDocumentType) {
            InternalDocumentType.PASSPORT -> {
                VALUE_DOCUMENT_TYPE_PASSPORT
            }

            // Three types share one label, so IDENTITY_CARD_TD2, for example, is recorded as
            // identity_card, and the exact type cannot be recovered from the event.
            InternalDocumentType.IDENTITY_CARD_TD1, InternalDocumentType.IDENTITY_CARD_TD2, InternalDocumentType.CNIS -> {
                VALUE_DOCUMENT_TYPE_IDENTITY_CARD
            }

            InternalDocumentType.DRIVING_LICENCE -> {
                VALUE_DOCUMENT_TYPE_DRIVING_LICENCE
            }

            InternalDocumentType.EU_DRIVING_LICENCE -> {
                VALUE_DOCUMENT_TYPE_EU_DRIVING_LICENCE
            }

            InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A -> {
                VALUE_DOCUMENT_TYPE_MACHINE_READABLE_VISA_TYPE_A
            }

            InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B -> {
                VALUE_DOCUMENT_TYPE_MACHINE_READABLE_VISA_TYPE_B
            }
        }
    }

    /**
     * Maps page types to page labels with the same exhaustive when rule as the document mapping
     * above.
     */
    fun pageTypeToString(pageType: PageType): String {
        return when (pageType) {
            PageType.PASSPORT_DATA_PAGE_FRONT -> {
                VALUE_PAGE_TYPE_PASSPORT_DATA_PAGE_FRONT
            }

            PageType.PASSPORT_DATA_PAGE_BACK -> {
                VALUE_PAGE_TYPE_PASSPORT_DATA_PAGE_BACK
            }

            // Front pages of the three identity card variants merge, so CNIS_FRONT yields
            // identity_card_front; back pages merge the same way below.
            PageType.IDENTITY_CARD_TD1_FRONT, PageType.IDENTITY_CARD_TD2_FRONT, PageType.CNIS_FRONT -> {
                VALUE_PAGE_TYPE_IDENTITY_CARD_FRONT
            }

            PageType.IDENTITY_CARD_TD1_BACK, PageType.IDENTITY_CARD_TD2_BACK, PageType.CNIS_BACK -> {
                VALUE_PAGE_TYPE_IDENTITY_CARD_BACK
            }

            PageType.DRIVING_LICENCE_FRONT -> {
                VALUE_PAGE_TYPE_DRIVING_LICENCE_FRONT
            }

            PageType.DRIVING_LICENCE_BACK -> {
                VALUE_PAGE_TYPE_DRIVING_LICENCE_BACK
            }

            PageType.EU_DRIVING_LICENCE_FRONT -> {
                VALUE_PAGE_TYPE_EU_DRIVING_LICENCE_FRONT
            }

            // These labels have the same text as the visa document type values, so readers must
            // tell them apart by key, not by value.
            PageType.MACHINE_READABLE_VISA_TYPE_A -> {
                VALUE_PAGE_TYPE_MACHINE_READABLE_VISA_TYPE_A
            }

            PageType.MACHINE_READABLE_VISA_TYPE_B -> {
                VALUE_PAGE_TYPE_MACHINE_READABLE_VISA_TYPE_B
            }
        }
    }

    @Keep
    companion object {

        // General
        private const val KEY_NAME = "name"
        /**
         * These keys are private, so subclasses reach name and timestamp only through the base
         * getters.
         */
        private const val KEY_TIMESTAMP = "timestamp"

        // Screen Names
        const val VALUE_SCREEN_DOCUMENT_SELECTION = "document_selection"
        const val VALUE_SCREEN_VIZ_SCAN = "viz_scan"
        const val VALUE_SCREEN_VIZ_CONFIRMATION = "viz_confirmation"
        const val VALUE_SCREEN_VIZ_ANIMATION = "viz_animation"
        const val VALUE_SCREEN_VIZ_MANUAL_INPUT = "viz_manual_input"
        const val VALUE_SCREEN_VIZ_DATA_RESULT = "viz_data_result"
        const val VALUE_SCREEN_VIZ_PERFORMANCE_RESULT = "viz_performance_result"
        const val VALUE_SCREEN_VIZ_MRZ_IMAGE = "mrz_image"
        const val VALUE_SCREEN_VIZ_VIZ_IMAGE = "viz_image"
        const val VALUE_SCREEN_VIZ_FACE_IMAGE = "viz_face_image"
        const val VALUE_SCREEN_VIZ_QR_CODE_IMAGE = "viz_qr_code_image"
        const val VALUE_SCREEN_VIZ_PHOTOS_RESULT = "viz_photos_result"
        const val VALUE_SCREEN_NFC_START = "nfc_start"
        const val VALUE_SCREEN_NFC_HELP = "nfc_help"
        const val VALUE_SCREEN_NFC_READ = "nfc_read"
        const val VALUE_SCREEN_NFC_ANIMATION = "nfc_animation"
        const val VALUE_SCREEN_NFC_DATA_RESULT = "nfc_data_result"
        const val VALUE_SCREEN_NFC_SECURITY_RESULT = "nfc_security_result"
        const val VALUE_SCREEN_NFC_FACE_IMAGE = "nfc_face_image"
        const val VALUE_SCREEN_NFC_SIGNATURE_IMAGE = "nfc_signature_image"

        // Common
        const val KEY_RESULT = "result"
        /**
         * Subclasses store their constructor strings under these keys, and their getters read the
         * same keys back.
         */
        const val KEY_METHOD = "method"
        const val KEY_REASON = "reason"
        const val KEY_SCREEN = "screen"

        // Result Values
        const val VALUE_RESULT_SUCCEEDED = "succeeded"
        /**
         * The event constructors accept any string for the result and do not check it against
         * these values.
         */
        const val VALUE_RESULT_FAILED = "failed"
        const val VALUE_RESULT_CANCELLED = "cancelled"

        // ReadIDEvent Attributes
        const val KEY_DOCUMENT_TYPE = "document_type"
        const val KEY_PAGE_TYPE = "page_type"

        // ReadIDEvent Attribute Values

        // Document Type
        const val VALUE_DOCUMENT_TYPE_PASSPORT = "passport"
        const val VALUE_DOCUMENT_TYPE_IDENTITY_CARD = "identity_card"
        const val VALUE_DOCUMENT_TYPE_DRIVING_LICENCE = "driving_licence"
        const val VALUE_DOCUMENT_TYPE_EU_DRIVING_LICENCE = "eu_driving_licence"
        const val VALUE_DOCUMENT_TYPE_MACHINE_READABLE_VISA_TYPE_A = "machine_readable_visa_type_a"
        const val VALUE_DOCUMENT_TYPE_MACHINE_READABLE_VISA_TYPE_B = "machine_readable_visa_type_b"

        // Page Type
        const val VALUE_PAGE_TYPE_PASSPORT_DATA_PAGE_FRONT = "passport_data_page_front"
        const val VALUE_PAGE_TYPE_PASSPORT_DATA_PAGE_BACK = "passport_data_page_back"
        const val VALUE_PAGE_TYPE_IDENTITY_CARD_FRONT = "identity_card_front"
        const val VALUE_PAGE_TYPE_IDENTITY_CARD_BACK = "identity_card_back"
        const val VALUE_PAGE_TYPE_DRIVING_LICENCE_FRONT = "driving_licence_front"
        const val VALUE_PAGE_TYPE_DRIVING_LICENCE_BACK = "driving_licence_back"
        const val VALUE_PAGE_TYPE_EU_DRIVING_LICENCE_FRONT = "eu_driving_licence_front"
        const val VALUE_PAGE_TYPE_MACHINE_READABLE_VISA_TYPE_A = "machine_readable_visa_type_a"
        const val VALUE_PAGE_TYPE_MACHINE_READABLE_VISA_TYPE_B = "machine_readable_visa_type_b"

        // Method
        const val VALUE_VERIFICATION_METHOD_LOCAL = "local"
        const val VALUE_VERIFICATION_METHOD_REMOTE = "remote"
        const val VALUE_ANIMATION_METHOD_AUTO = "auto"
        const val VALUE_ANIMATION_METHOD_BUTTON = "button"

        // Reason
        const val VALUE_VIZ_SECOND_CAPTURE_REASON_PERSONAL_NUMBER_REQUIRED = "personal_number_required"
        const val VALUE_VIZ_SECOND_CAPTURE_REASON_NFC_ACCESS_CONTROL_ERROR = "nfc_access_control_error"
        const val VALUE_VIZ_SECOND_CAPTURE_REASON_MISSING_MRZ = "missing_mrz"
        const val VALUE_VIZ_SECOND_CAPTURE_REASON_UNSUPPORTED_DOCUMENT = "unsupported_document"
        const val VALUE_VIZ_SECOND_CAPTURE_REASON_SKIP_READING = "skip_reading"
        const val VALUE_VIZ_SECOND_CAPTURE_REASON_NO_NFC_CHIP = "no_nfc_chip"
        const val VALUE_VIZ_SECOND_CAPTURE_REASON_NO_NFC_SUPPORT = "no_nfc_support"
        const val VALUE_VIZ_SECOND_CAPTURE_REASON_BOTH_SIDES_FLOW = "both_sides_flow"
        const val VALUE_NFC_REASON_NFC_ERROR = "nfc_error"
        /**
         * This has the same text as the access control reason for the second VIZ capture, so a
         * reason value alone does not show which step produced it.
         */
        const val VALUE_NFC_REASON_NFC_ACCESS_CONTROL_ERROR = "nfc_access_control_error"
        const val VALUE_NFC_REASON_WRONG_DOCUMENT_TYPE = "wrong_document_type"

        const val VALUE_RESULT_PAUSED = "paused"
    }
}
