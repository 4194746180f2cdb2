/*
 * Maps a JSON:API "smart_card_authenticator" resource holding expired_at and friendly_state, both
 * nullable strings that are filled in after construction.
 */
package com.selvemex.sdk.services.smartcard.remote.resources

import androidx.annotation.Keep
import jsonapi.Resource
import jsonapi.ResourceType

@Keep
@ResourceType(type = "smart_card_authenticator")
internal class AuthenticatorSyncMetadataResource : Resource() {
    var expired_at: String? = null
    var friendly_state: String? = null
}
