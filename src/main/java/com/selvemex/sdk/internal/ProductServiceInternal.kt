/*
 * Internal type that inherits ProductService and adds no members of its own.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.ProductService

interface ProductServiceInternal : ProductService
