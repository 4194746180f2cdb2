package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "mobile_phone_number")
class MobilePhoneNumberRemoteResource(
        @property:Id
        val id: String? = null,
        val phone_number: String? = null,
        val prefix: String? = null,
        val confirmed_at: String? = null,
        val deactivated_at: String? = null,
        val default: Boolean? = null,
        val updated_at: String? = null
)
