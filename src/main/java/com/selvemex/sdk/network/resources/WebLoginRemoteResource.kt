/*
 * Maps a JSON:API "web_login" resource whose five attributes are nullable and default to null.
 * Each Moshi @Json name matches its property name, and only web_login_url and purchase_id are
 * public.
 */
package com.selvemex.sdk.network.resources

import androidx.annotation.Keep
import jsonapi.Resource
import jsonapi.ResourceType
import com.squareup.moshi.Json

@Keep
@ResourceType(type = "web_login")
data class WebLoginRemoteResource(
    @Json(name = "product_id") private val product_id: String? = null,
    @Json(name = "web_login_url") val web_login_url: String? = null,
    @Json(name = "purchase_id") val purchase_id: String? = null,
    @Json(name = "invitation_code") private val invitation_code: String? = null,
    @Json(name = "company_external_reference") private val company_external_reference: String? = null,
) : Resource()
