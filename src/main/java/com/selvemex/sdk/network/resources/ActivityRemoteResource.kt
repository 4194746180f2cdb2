package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "activity")
internal class ActivityRemoteResource(
    private val name: String? = null,
    private val created_at: String? = null,
) {

    /**
     * Name of the activity
     */
    fun getName(): String? {
        return name
    }

    /**
     * Moment that activity was created at
     */
    fun getCreated_at(): String? {
        return created_at
    }
}
