package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "deletion_request")
internal data class AccountDeletionPayloadRemoteResource(
    /**
     * Reference to the account to delete
     */
    val id: String? = null,

    /**
     * Date of when the confirmation code has been sent
     */
    val confirmation_code_sent_at: String? = null,

    /**
     * Date of when the actual confirmation happened
     */
    val confirmed_at: String? = null,

    /**
     * Code to confirm the deletion
     */
    val confirmation_code: String? = null
)
