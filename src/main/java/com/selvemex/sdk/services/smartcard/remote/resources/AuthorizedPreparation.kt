/*
 * Resource of type "authorize_preparation" that holds one optional payload string, which is
 * read-only.
 */
package com.selvemex.sdk.services.smartcard.remote.resources

import jsonapi.ResourceType

@ResourceType(type = "authorize_preparation")
internal class AuthorizedPreparation(val payload: String? = null)
