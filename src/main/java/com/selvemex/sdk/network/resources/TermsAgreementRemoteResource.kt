/*
 * Carries the user's terms agreement flag, which is null when it is absent.
 */
package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "terms_agreement")
class TermsAgreementRemoteResource(
    @JvmField val agreed: Boolean?
)
