/*
 * Turns a fetched passwordless login session into an AuthorizationInfo and passes it to the
 * supplied onInfo callback. The class is itself a function taking the session, so it can be handed
 * over wherever a session callback is expected. Each invoke builds one AuthorizationInfo and calls
 * onInfo exactly once.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.ShareableAttribute
import com.selvemex.sdk.network.resources.PasswordlessLoginSession

import java.net.URL

internal class AuthorizationInfoCallback(
    private val onInfo: (AuthorizationInfo) -> Unit
) : (PasswordlessLoginSession) -> Unit {

    override fun invoke(session: PasswordlessLoginSession) {
        session.buildAuthorizationInfo()
    }

    private fun PasswordlessLoginSession.buildAuthorizationInfo() {
        // Stays null unless some attribute fails to map, so callers see null rather than an empty
        // list when every attribute is known.
        var invalidAttributes: List<String>? = null

        // Attributes that do not map to a known key are collected separately
        val shareableAttributes = shared_attributes?.mapNotNull { attribute ->
            try {
                ShareableAttribute.Attribute.Key.toKey(attribute)
            } catch (ex: IllegalArgumentException) {
                if (invalidAttributes == null) invalidAttributes = mutableListOf()
                // Order is kept: with two shared attributes where only the first maps, the result
                // holds one key and invalidAttributes holds the second string.
                invalidAttributes = invalidAttributes!! + attribute
                null
            }
        }

        val authorizationInfo = AuthorizationInfo(
            clientName = client_name.orEmpty(),
            providerName = provider_name,
            serviceName = service_name,
            clientLogoUrl = try {
                // Any exception while parsing the logo URL leaves it null instead of aborting the
                // whole build; the dark logo below is handled the same way.
                URL(client_logo_url)
            } catch (exception: Exception) {
                null
            },
            clientDarkLogoUrl = try {
                URL(client_dark_logo_url)
            } catch (exception: Exception) {
                null
            },
            authorizationScopes = authorization_scopes.orEmpty(),
            shareableAttributes = shareableAttributes.orEmpty(),
            invalidAttributes = invalidAttributes,
            allowedSmartCardTypes = SmartCardTypeMapper.toSmartCardTypes(allowed_smart_card_types)
        )
        onInfo(authorizationInfo)
    }
}
