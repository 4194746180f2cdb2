package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

/**
 * Asks for the account confirmation code to be sent again to the username (an email address).
 */
@ResourceType(type = "resend_confirmation")
class ResendConfirmationRemoteResource {
    var username: String? = null
}
