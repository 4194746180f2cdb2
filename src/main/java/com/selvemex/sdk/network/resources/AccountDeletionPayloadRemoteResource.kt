package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "deletion_request")
internal data class AccountDeletionPayloadRemoteResource(
    /**
     * Reference to the account to delete
     */
    var id: String? = null,

    /**
     * Date of when the confirmation code has been sent
     */
    var confirmation_code_sent_at: String? = null,

    /**
     * Date of when the actual confirmation happened
     */
    var confirmed_at: String? = null,

    /**
     * Code to confirm the deletion
     */
    var confirmation_code: String? = null
)
