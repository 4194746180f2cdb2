/*
 * Resource of type "unlock_verification" that holds one optional payload string, which can be
 * reassigned.
 */
package com.selvemex.sdk.services.smartcard.remote.resources

import jsonapi.ResourceType

@ResourceType(type = "unlock_verification")
internal class UnlockVerification(
        var payload: String? = null
)
