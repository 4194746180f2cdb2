package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "account")
internal class AccountRemoteResource(
    private val id: String? = null,
    val username: String? = null,
    val terms: Boolean? = null,
    val password: String? = null,
) {

    /**
     * Id of the user
     */
    fun getId(): String? {
        return id
    }

}
