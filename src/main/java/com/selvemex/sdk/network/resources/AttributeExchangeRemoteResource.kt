/*
 * Maps a JSON:API resource of type attributes_exchange to nullable Moshi fields for selected
 * attributes, a ttl, a QR code URI and an authorization scope.
 */
package com.selvemex.sdk.network.resources

import com.squareup.moshi.Json

import jsonapi.ResourceType
import jsonapi.Resource

@ResourceType(type = "attributes_exchange")
internal class AttributeExchangeRemoteResource : Resource() {
	@Json(name = "selected_attributes")
	var selected_attributes: List<String>? = null

	@Json(name = "ttl")
	var ttl: Int? = null

	@Json(name = "qr_code_uri")
	var qr_code_uri: String? = null

	@Json(name = "authorization_scope")
	var authorization_scope: String? = null
}
