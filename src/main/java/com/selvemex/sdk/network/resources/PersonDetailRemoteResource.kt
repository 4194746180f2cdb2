package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "person_detail")
class PersonDetailRemoteResource(

        val name: String? = null,
        val middle_name: String? = null,
        val surname: String? = null,
        val gender: String? = null,
        val date_of_birth: String? = null,
        val age: Int? = null,
        val default: Boolean? = null,
        val name_from: String? = null,
        val verified: Boolean? = null,
        val updated_at: String? = null,
        val full_name: String? = null,
        @JvmField
        val birth_name: Boolean? = null,
        val name_until: String? = null,
        @JvmField
        val name_since: String? = null
)
