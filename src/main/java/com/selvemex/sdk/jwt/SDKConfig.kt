package com.selvemex.sdk.jwt

import com.selvemex.sdk.FeatureFlag
import org.json.JSONException
import org.json.JSONObject

/**
 * The configuration carried in the payload of the signed SDK secret: where the API is, the key
 * the SDK presents to it, the keys that validate action payloads and TLS pins, the app's URL
 * scheme and the feature flags the configuration turns on.
 */
data class SDKConfig(
    val apiUrl: String,
    val apiKey: String,
    val actionPayloadValidationKey: String,
    val tlsPinningValidationKey: String,
    val urlScheme: String,
    val featureFlags: List<String>,
) {

    /**
     * The flags this SDK knows, matched by their camelCase names in the payload
     * (customForgotPinButton is CUSTOM_FORGOT_PIN_BUTTON); names it does not know are left out.
     */
    val featureFlagSet: Set<FeatureFlag>
        get() = featureFlags.mapNotNull { name ->
            FeatureFlag.entries.firstOrNull { it.name.replace("_", "").equals(name, ignoreCase = true) }
        }.toSet()

    companion object {

        /**
         * Parses the base64url encoded JSON payload of the secret.
         *
         * @throws IllegalArgumentException when the payload is not base64url JSON or lacks a field.
         */
        @JvmStatic
        fun parse(payload: String): SDKConfig {
            val json = try {
                JSONObject(String(java.util.Base64.getUrlDecoder().decode(payload), Charsets.UTF_8))
            } catch (e: JSONException) {
                throw IllegalArgumentException("The SDK configuration is no JSON object", e)
            }
            return try {
                val flags = json.optJSONArray("featureFlags")
                SDKConfig(
                    apiUrl = json.getString("apiUrl"),
                    apiKey = json.getString("apiKey"),
                    actionPayloadValidationKey = json.getString("actionPayloadValidationKey"),
                    tlsPinningValidationKey = json.getString("tlsPinningValidationKey"),
                    urlScheme = json.getString("urlScheme"),
                    featureFlags = (0 until (flags?.length() ?: 0)).map { flags!!.getString(it) },
                )
            } catch (e: JSONException) {
                throw IllegalArgumentException("The SDK configuration lacks a field", e)
            }
        }
    }
}
