package com.selvemex.sdk.services.product

import com.selvemex.sdk.ProductService

/**
 * Internal counterpart of the public ProductService; it declares no members of its own.
 */
internal interface InternalProductService : ProductService
