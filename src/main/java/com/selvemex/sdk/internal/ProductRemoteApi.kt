/*
 * Declares product requests as annotated methods, each returning an ApiCall. Every path asks for
 * purchases to be included. Lookups by id or by external reference yield one
 * ProductRemoteResource, while lookups by scope and the unfiltered call yield lists. Each path
 * placeholder is filled from the argument whose @ParamName matches it.
 */
package com.selvemex.sdk.internal

import annotations.Get
import annotations.ParamName
import calls.ApiCall
import com.selvemex.sdk.network.resources.ProductRemoteResource
import jsonapi.JsonApi

interface ProductRemoteApi {

    @JsonApi
    @Get("products/{id}?include[]=purchases")
    fun getProduct(@ParamName("id") id: String): ApiCall<ProductRemoteResource>

    @JsonApi
    @Get("products/scoped/{scope}?include[]=purchases")
    fun getProductsByScope(@ParamName("scope") scope: String): ApiCall<List<ProductRemoteResource>>

    @JsonApi
    @Get("products/external_references/{company_external_reference}?include[]=purchases")
    fun getProductByExternalReference(
        @ParamName("company_external_reference") companyExternalReference: String
    ): ApiCall<ProductRemoteResource>

    @JsonApi
    @Get("products?include[]=purchases")
    fun getProducts(): ApiCall<List<ProductRemoteResource>>

}
