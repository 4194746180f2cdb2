/*
 * Implements the authorization service on top of AuthorizationServiceRemote, keyed by the request
 * id of a URLLoginPayload. One method asks the backend to authorize the request and then reports
 * the payload's redirect URI. The other reads the authorization details and converts the remote
 * resource into an AuthorizationInfo. It tolerates missing or unrecognized fields rather than
 * failing. Both methods pass remote errors to failure unchanged.
 */
package com.selvemex.sdk.services.authorization

import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ShareableAttribute
import com.selvemex.sdk.URLLoginPayload
import com.selvemex.sdk.services.authorization.remote.AuthorizationServiceRemote
import com.selvemex.sdk.utils.mapper.SmartCardMapper

import java.net.URL

internal class InternalAuthorizationServiceImpl(private val authorizationServiceRemote: AuthorizationServiceRemote) : InternalAuthorizationService {

    override fun authorizeLoginPayload(payload: URLLoginPayload, success: (URL?) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        authorizationServiceRemote.authorizePls(payload.requestId, {
            // Success ignores the remote result and reports the payload's own redirect URI; a null
            // redirectUri yields a null URL rather than a failure.
            success(payload.redirectUri?.let { URL(it) })
        }, {
            failure(it)
        })
    }

    override fun fetchAuthorizationInfo(payload: URLLoginPayload, success: (AuthorizationInfo) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        authorizationServiceRemote.getAuthorizeInformation(payload.requestId,
            {
                val shareableAttributes: MutableList<ShareableAttribute.Attribute.Key> = mutableListOf()
                val unknownAttributes: MutableList<String> = mutableListOf()

                // Names that fromString rejects are collected instead of failing the
                // whole request. A null list leaves both lists empty.
                it.shared_attributes?.forEach { attribute ->
                    try {
                        shareableAttributes.add(ShareableAttribute.Attribute.Key.fromString(attribute))
                    } catch (exception: IllegalArgumentException) {
                        unknownAttributes.add(attribute)
                    }
                }

                // Any exception while building the URL leaves the logo URL null instead of failing
                // the whole request.
                val clientLogoUrl = try {
                    URL(it.client_logo_url)
                } catch (e: Exception) {
                    null
                }

                val clientDarkLogoUrl = try {
                    URL(it.client_dark_logo_url)
                } catch (e: Exception) {
                    null
                }

                // A missing client name becomes an empty string and missing scopes an empty list.
                // unknownAttributes is null rather than empty when no name was rejected. For
                // example, names a and b with b unknown give attributes holding a's key and
                // unknownAttributes holding b.
                success(
                    AuthorizationInfo(
                        requesterName = it.client_name ?: "",
                        providerName = it.provider_name,
                        serviceName = it.service_name,
                        requesterLogoUrl = clientLogoUrl,
                        requesterLogoUrlDark = clientDarkLogoUrl,
                        productScopes = it.authorization_scopes ?: listOf(),
                        attributes = shareableAttributes,
                        unknownAttributes = if (unknownAttributes.isEmpty()) null else unknownAttributes,
                        allowedSmartCardTypes = SmartCardMapper.mapToSmartCardTypes(it.allowed_smart_card_types)
                    )
                )
            },
            {
                failure(it)
            })
    }
}
