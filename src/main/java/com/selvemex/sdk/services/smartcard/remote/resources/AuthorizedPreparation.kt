package com.selvemex.sdk.services.smartcard.remote.resources

import resource.RemoteResource

/**
 * The type string "authorize_preparation", not the class name, picks this resource.
 */
@RemoteResource(type = "authorize_preparation")
internal class AuthorizedPreparation(val payload: String? = null)
