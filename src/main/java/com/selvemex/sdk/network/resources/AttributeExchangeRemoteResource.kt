package com.selvemex.sdk.network.resources

import u.h.a.k

import x.a.a.g
import x.a.a.n

/**
 * Each annotation name repeats its property name, and every property defaults to null.
 */
@g(type = "attributes_exchange")
internal class AttributeExchangeRemoteResource : n() {
	@k(name = "selected_attributes")
	var selected_attributes: List<String>? = null

	@k(name = "ttl")
	var ttl: Int? = null

	@k(name = "qr_code_uri")
	var qr_code_uri: String? = null

	@k(name = "authorization_scope")
	var authorization_scope: String? = null
}
