package com.selvemex.sdk.services.smartcard.remote.resources

import resource.RemoteResource

/**
 * Resource of type "unlock_verification"; payload stays null when absent.
 */
@RemoteResource(type = "unlock_verification")
internal class UnlockVerification(
        var payload: String? = null
)
