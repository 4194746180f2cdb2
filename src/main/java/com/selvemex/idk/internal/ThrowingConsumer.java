/*
 * Rethrows its argument, which must be a RuntimeException.
 */
package com.selvemex.idk.internal;

public final class ThrowingConsumer implements BooleanConsumer {
    @Override
    public final void accept(Object obj) {
        throw ((RuntimeException) obj);
    }
}
