/*
 * Carries a nullable list of items to confirm, tagged as resource type "confirmation".
 */
package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "confirmation")
class ActionConfirmationRemoteResource(
        /**
         * Items to confirm
         */
        val confirm: List<String>?
)
