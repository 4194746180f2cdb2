package com.selvemex.sdk.network.resources

import annotation.ResourceType

@ResourceType(type = "account_reactivation")
class AccountReactivationRemoteResource(
        /**
         * Whether the reactivation is agreed to
         */
        val agreed: Boolean?
)
