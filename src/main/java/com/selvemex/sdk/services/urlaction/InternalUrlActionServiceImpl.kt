/*
 * Turns incoming URL strings into URLAction values. actionFromURL first rejects any string that
 * does not start with the configured scheme or otpauth, then chooses a parser by the first marker
 * substring found, such as "://p?" or "://totp". Each parser reads query parameters through
 * android.net.Uri and returns null when a required parameter is missing or malformed. The
 * evidence-upload parser decodes bit flags for document types, notifications and selfie. The TOTP
 * parser checks the fixed algorithm parameters before it reads the label, secret and issuer. The
 * only state is the scheme, so calls can come in any order.
 */
package com.selvemex.sdk.services.urlaction

import android.net.Uri

import com.selvemex.sdk.AttributeExchangePayload
import com.selvemex.sdk.EvidenceType
import com.selvemex.sdk.EvidenceUploadPayload
import com.selvemex.sdk.LocationSetting
import com.selvemex.sdk.NotificationMethod
import com.selvemex.sdk.SelfieType
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.sdk.TOTPPayload
import com.selvemex.sdk.URLAction
import com.selvemex.sdk.URLLoginPayload
import com.selvemex.sdk.UnclaimedSignPayload
import com.selvemex.sdk.services.totp.Base32

import java.net.MalformedURLException
import java.net.URL

/**
 * The `InternalUrlActionServiceImpl` class is an implementation of the `InternalUrlActionService` interface.
 * It handles parsing and executing URL actions based on specific URL formats.
 *
 * This class is responsible for interpreting different URL schemes and
 * translating them into corresponding actions within the application. It distinguishes between various
 * types of URLs such as login, evidence upload, and TOTP secure data, and processes each one according
 * to its specific format.
 *
 * @param requiredUrlScheme The URL scheme required for processing login-related URLs.
 *
 * @property actionFromURL Converts a given URL string into a `URLAction`.
 */
internal class InternalUrlActionServiceImpl(
    private val requiredUrlScheme: String
) : InternalUrlActionService {

    /**
     * A parameter that is absent passes. A parameter that is present must match exactly, so the
     * TOTP URI may leave out algorithm, digits, counter and period, but it cannot set them to
     * other values.
     */
    private fun isValidTOTPUri(uri: Uri): Boolean {
        // A present parameter must equal the required value
        fun hasParameter(parameter: String, requiredValue: String): Boolean {
            // The comparison is case-sensitive, so algorithm=sha1 fails while algorithm=SHA1
            // passes.
            return uri.getQueryParameter(parameter)?.let { it == requiredValue } ?: true
        }

        // Validate Int parameters
        fun hasIntParameter(parameter: String, requiredValue: Int): Boolean {
            // A value that is present but not numeric fails, so digits=six is rejected while a
            // missing digits passes.
            return uri.getQueryParameter(parameter)?.let {
                it.toIntOrNull()?.let { intValue ->
                    intValue == requiredValue
                } ?: false
            } ?: true
        }

        // For example, "?digits=6&period=30" passes, while "?period=60" or "?counter=1" makes
        // parseTotp return null.
        return hasParameter(Constants.TextValue.ALGORITHM, Constants.TextValue.SHA1)
                && hasIntParameter(Constants.TextValue.DIGITS, Constants.TextValue.SIX)
                && hasIntParameter(Constants.TextValue.COUNTER, Constants.Value.COUNTER)
                && hasIntParameter(Constants.TextValue.PERIOD, Constants.Value.PERIOD)
    }

    /**
     * Example for an evidence upload url: "redirecturl://e?id=TEST&geo=5&pages=2&selfie=1&types=4239&notify=0"
     */
    private fun parseEvidenceUpload(uri: Uri): URLAction.EvidenceUpload? {
        // A missing or non-numeric types value rejects the whole URL.
        val typeConst = try { uri.getQueryParameter("types")?.toInt() } catch (_: Exception) { null } ?: return null

        val payloadId = uri.getQueryParameter("id") ?: return null
        // types=0 selects the first TYPE_EVIDENCES_COUNT values in EvidenceType declaration order,
        // without reading any bits.
        val payloadTypes = if (typeConst == 0) {
            EvidenceType.values().take(Constants.Value.TYPE_EVIDENCES_COUNT)
        } else {
            // Each bit adds one type. The list follows this order, not the order of the bit
            // values. For example, 4239 sets 0x01, 0x02, 0x04, 0x08, 0x80 and 0x1000. That gives
            // DRIVING_LICENCE, PASSPORT, IDENTITY_CARD_EU, DRIVING_LICENCE_OCR and
            // DRIVING_LICENCE_NFC, and the unmapped bit 0x1000 is ignored.
            listOfNotNull(
                if (typeConst and 0x01 > 0)
                    EvidenceType.DRIVING_LICENCE else null,
                if (typeConst and 0x02 > 0)
                    EvidenceType.PASSPORT else null,
                if (typeConst and 0x04 > 0)
                    EvidenceType.IDENTITY_CARD_EU else null,
                if (typeConst and 0x08 > 0)
                    EvidenceType.DRIVING_LICENCE_OCR else null,
                if (typeConst and 0x10 > 0)
                    EvidenceType.PASSPORT_OCR else null,
                if (typeConst and 0x20 > 0)
                    EvidenceType.IDENTITY_CARD_EU_OCR else null,
                if (typeConst and 0x200 > 0)
                    EvidenceType.PAYSLIP else null,
                if (typeConst and 0x400 > 0)
                    EvidenceType.UTILITY_BILL else null,
                if (typeConst and 0x80 > 0)
                    EvidenceType.DRIVING_LICENCE_NFC else null,
                if (typeConst and 0x40 > 0)
                    EvidenceType.PASSPORT_NFC else null,
                if (typeConst and 0x100 > 0)
                    EvidenceType.IDENTITY_CARD_EU_NFC else null
            )
        }
        // A nonzero mask with no mapped bit, such as types=4096, returns null.
        if (payloadTypes.isEmpty()) return null

        // A zero, negative or non-numeric pages value becomes null instead of rejecting the URL.
        val payloadPages = (try {
            uri.getQueryParameter("pages")?.toInt()
        } catch (_: Exception) { null })?.takeIf { it > 0 }
        val geoInput = try {
            uri.getQueryParameter("geo")?.toInt()
        } catch (_: Exception) { null }
        // A geo value of 0 means any accuracy and a positive value is passed on as given. A
        // negative, missing or non-numeric value gives no location setting.
        val locationSetting = when {
            geoInput == null -> null
            geoInput == 0 -> LocationSetting.EnabledWithAnyAccuracy
            geoInput > 0 -> LocationSetting.Enabled(geoInput)
            else -> null
        }
        // In notify, bit 0x01 adds email and 0x02 adds phone, so 3 adds both. ifEmpty turns an
        // empty list, from 0 or a missing value, into null.
        val payloadNotificationMethods = mutableListOf<NotificationMethod>().apply {
            try {
                uri.getQueryParameter("notify")?.toInt()
            }
            catch (_: Exception) { null }?.let {
                if (it and 0x01 > 0) add(NotificationMethod.EMAIL_ADDRESS)
                if (it and 0x02 > 0) add(NotificationMethod.PHONE_NUMBER)
            }
        }.ifEmpty { null }
        // Only the lowest matching bit counts, so selfie=3 gives MANUAL and selfie=6 gives
        // AUTOMATIC. A value with none of these bits gives null.
        val payloadIncludeSelfie = try {
            uri.getQueryParameter("selfie")?.toInt()
        } catch (_: Exception) { null }?.let {
            if (it and 0x01 > 0) SelfieType.MANUAL
            else if (it and 0x02 > 0) SelfieType.AUTOMATIC
            else if (it and 0x04 > 0) SelfieType.BIOMETRIC
            else null
        }
        val payload = EvidenceUploadPayload(
            id = payloadId,
            types = payloadTypes,
            pages = payloadPages,
            includeSelfieType = payloadIncludeSelfie,
            notificationMethods = payloadNotificationMethods,
            locationSetting = locationSetting
        )

        return URLAction.EvidenceUpload(payload)
    }

    /**
     * Example for a smart card creation url:
     * "marketplace://sc?&pseudonym=S001&authenticator_id=0&code=test&desc=awefawef&scid=AABBCCDD&type=identificationFace&signature=abcdef"
     */
    private fun parseCreateSmartCard(uri: Uri): URLAction.CreateSmartCard? {
        // All five text parameters are required, and any one missing returns null. A signature
        // parameter, like the one in the example, is not read.
        val pseudonym = uri.getQueryParameter("pseudonym") ?: return null
        val authenticatorId = uri.getQueryParameter("authenticator_id") ?: return null
        val code = uri.getQueryParameter("code") ?: return null
        val desc = uri.getQueryParameter("desc") ?: return null
        val smartCardId = uri.getQueryParameter("scid") ?: return null
        // The type string must equal the string of one of the first seven SmartCard.Type values. A
        // type that matches none of them returns null for the whole action.
        val type = uri.getQueryParameter("type").let { typeString ->
            SmartCard.Type.values().take(7)
                .firstOrNull { it.string == typeString } ?: return null
        }

        val payload = SmartCardPayload(
            pseudonym = pseudonym,
            authenticatorId = authenticatorId,
            code = code,
            smartCardId = smartCardId,
            desc = desc,
            type = type
        )

        return URLAction.CreateSmartCard(payload)
    }

    override fun actionFromURL(url: String): URLAction? {
        // Only id is required. It becomes the signature id of the payload.
        fun parseUnclaimedSignRequest(uri: Uri): URLAction.UnclaimedSignRequest? {
            val id = uri.getQueryParameter("id") ?: return null

            return URLAction.UnclaimedSignRequest(UnclaimedSignPayload(
                signatureId = id,
            ))
        }

        fun parseTotp(url: Uri): URLAction.CreateTOTP? {
            if (!isValidTOTPUri(url)) {
                return null
            }

            // The decoded path minus its leading slash is split on ":". For example,
            // "/Issuer:user" gives issuerPrefix "Issuer" and accountName "user". A label with no
            // colon returns null, and any parts after a second colon are dropped.
            val urlLabels = url.path?.removePrefix("/")
            val issuerPrefix = urlLabels?.split(":")?.getOrNull(0)
            val accountName = urlLabels?.split(":")?.getOrNull(1)
            if (issuerPrefix == null || accountName == null) {
                return null
            }

            // The secret must be present and pass Base32.isValidBase32. It is stored as the
            // original string, not decoded.
            val secret = url.getQueryParameter(Constants.TextValue.SECRET)
            if (secret == null || !Base32.isValidBase32(secret)) {
                return null
            }

            // The issuer query parameter is required in addition to the label prefix.
            val issuer = url.getQueryParameter(Constants.TextValue.ISSUER) ?: return null

            return URLAction.CreateTOTP(TOTPPayload(issuerPrefix, issuer, accountName, secret))
        }

        // The scheme check ignores case and whitespace around requiredUrlScheme. Strings with any
        // other scheme never reach the parsers below.
        if (
            !url.startsWith("${requiredUrlScheme.trim()}://", ignoreCase = true) &&
            !url.startsWith("otpauth://", ignoreCase = true)
        ) {
            return null
        }

        // contains matches the marker anywhere in the string, so the order of these checks decides
        // which branch wins when several markers appear.
        if (url.contains("://p?")) {
            val uri =
                Uri.parse(url) // Uri is the android version of an URL, because url was already used.

            // A missing request_id becomes an empty string rather than rejecting the login.
            val requestId = uri.getQueryParameter("request_id") ?: "" // Handle null
            // A redirect_uri that java.net.URL cannot parse is dropped to null, but the login
            // action is still returned.
            val redirectUri = uri.getQueryParameter("redirect_uri")
                ?.let {
                    try {
                        URL(it)
                    } catch (_: MalformedURLException) {
                        null
                    }
                }

            return URLAction.PasswordlessLogin(URLLoginPayload(requestId, redirectUri?.toString()))
        }

        // With an empty or missing attributes_exchange_id this branch returns nothing, and
        // checking goes on with the later markers.
        if (url.contains("://ax?")) {
            val uri = Uri.parse(url)
            val attributesExchangeId = uri.getQueryParameter("attributes_exchange_id") ?: ""
            if (attributesExchangeId.isNotEmpty()) {
                return URLAction.VerifyAttributeExchange(
                    AttributeExchangePayload(
                        attributesExchangeId
                    )
                )
            }
        }

        // "l" and "e" hosts share one parser, so both produce EvidenceUpload.
        if (url.contains("://l?") || url.contains("://e?")) {
            return parseEvidenceUpload(Uri.parse(url))
        }

        if (url.contains("://sc?")) {
            return parseCreateSmartCard(Uri.parse(url))
        }

        if (url.contains("://sig?")) {
            return parseUnclaimedSignRequest(Uri.parse(url))
        }

        if (url.contains("://totp")) {
            return parseTotp(Uri.parse(url))
        }

        // A URL with an accepted scheme but no known marker gives null.
        return null
    }
}
