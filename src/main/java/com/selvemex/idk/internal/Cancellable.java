/*
 * Contract with one method, cancel, that takes and returns nothing.
 */
package com.selvemex.idk.internal;

public interface Cancellable {
    void cancel();
}
