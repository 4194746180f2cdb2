package com.selvemex.sdk.services.smartcard.remote.resources

import androidx.annotation.Keep
import com.selvemex.sdk.internal.EvidenceUploadPayload
import com.selvemex.sdk.internal.ResourceType

/**
 * expired_at is kept as an unparsed string; both fields stay null unless they are set.
 */
@Keep
@ResourceType(type = "smart_card_authenticator")
internal class AuthenticatorSyncMetadataResource : EvidenceUploadPayload() {
    var expired_at: String? = null
    var friendly_state: String? = null
}
