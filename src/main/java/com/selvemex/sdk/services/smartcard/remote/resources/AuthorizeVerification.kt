/*
 * Resource of type "authorize_verification" that holds one optional payload string, which can be
 * reassigned.
 */
package com.selvemex.sdk.services.smartcard.remote.resources

import jsonapi.ResourceType

@ResourceType(type = "authorize_verification")
internal class AuthorizeVerification(var payload: String? = null)
