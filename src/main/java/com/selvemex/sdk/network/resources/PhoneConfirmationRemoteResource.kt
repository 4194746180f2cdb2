/*
 * Carries a single confirmation code as a person_detail_confirmation resource, exposed as a Java
 * field.
 */
package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "person_detail_confirmation")
class PhoneConfirmationRemoteResource(

        @JvmField
        var confirmation_code: String? = null
)
