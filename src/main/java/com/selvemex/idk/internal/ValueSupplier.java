/*
 * Generic supplier: get takes no arguments and returns a T.
 */
package com.selvemex.idk.internal;

public interface ValueSupplier<T> {
    T get();
}
