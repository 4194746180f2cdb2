/*
 * Rethrows each accepted value, which must be a RuntimeException.
 */
package com.selvemex.idk.internal;

public final class RethrowConsumer implements BooleanConsumer {
    @Override
    public final void accept(Object throwable) {
        throw (RuntimeException) throwable;
    }
}
