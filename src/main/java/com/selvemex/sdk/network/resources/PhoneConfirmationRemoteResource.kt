package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "person_detail_confirmation")
class PhoneConfirmationRemoteResource(

        @JvmField
        val confirmation_code: String? = null
)
