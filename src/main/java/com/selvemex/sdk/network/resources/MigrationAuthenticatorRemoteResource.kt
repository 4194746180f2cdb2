/*
 * Maps a JSON:API resource of type "data" that carries only a nullable authenticator_id.
 */
package com.selvemex.sdk.network.resources

import androidx.annotation.Keep
import jsonapi.Resource
import jsonapi.ResourceType

@Keep
@ResourceType(type = "data")
class MigrationAuthenticatorRemoteResource : Resource() {

    var authenticator_id: String? = null
}
