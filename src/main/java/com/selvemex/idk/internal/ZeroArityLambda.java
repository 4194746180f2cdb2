/*
 * A Kotlin Lambda of arity zero with a shared singleton instance; it declares no invoke method of
 * its own.
 */
package com.selvemex.idk.internal;

public final class ZeroArityLambda extends kotlin.jvm.internal.Lambda {
    public static final ZeroArityLambda instance = new ZeroArityLambda();

    public ZeroArityLambda() {
        super(0);
    }
}
