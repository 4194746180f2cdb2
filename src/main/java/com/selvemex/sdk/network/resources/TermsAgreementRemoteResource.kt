package com.selvemex.sdk.network.resources

import annotations.ResourceType

@ResourceType(type = "terms_agreement")
class TermsAgreementRemoteResource(
    @JvmField val agreed: Boolean?
)
