package com.selvemex.sdk.network.resources

import androidx.annotation.Keep
import com.selvemex.sdk.internal.EvidenceUploadPayload
import com.selvemex.sdk.internal.ResourceType

/**
 * Sent as a resource of type "data"; authenticator_id stays null unless it is set.
 */
@Keep
@ResourceType(type = "data")
class MigrationAuthenticatorRemoteResource : EvidenceUploadPayload() {

    var authenticator_id: String? = null
}
