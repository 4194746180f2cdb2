/*
 * Models a mobile_phone_number resource in which only phone_number and prefix can be reassigned,
 * while the id, status timestamps and default flag are read-only.
 */
package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "mobile_phone_number")
class MobilePhoneNumberRemoteResource(
        val id: String? = null,
        var phone_number: String? = null,
        var prefix: String? = null,
        val confirmed_at: String? = null,
        val deactivated_at: String? = null,
        val default: Boolean? = null,
        val updated_at: String? = null
)
