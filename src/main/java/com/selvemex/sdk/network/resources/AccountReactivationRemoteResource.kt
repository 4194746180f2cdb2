package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "account_reactivation")
class AccountReactivationRemoteResource(
        /**
         * Whether the reactivation is agreed to
         */
        val agreed: Boolean?
)
