/*
 * Suspend-style product lookups: each method takes a Continuation and returns the result or a
 * suspension marker.
 */
package com.selvemex.idk.internal;

import com.selvemex.sdk.Product;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface ProductRepository {
    Object getAllProducts(Continuation<? super List<Product>> continuation);

    Object getProduct(String str, Continuation<? super Product> continuation);

    Object getProducts(List<String> list, Continuation<? super List<Product>> continuation);
}
