/*
 * Stateless SingletonProvider implementation, shared through its static INSTANCE field.
 */
package com.selvemex.idk.internal;

public final class DefaultSingletonProvider implements SingletonProvider {
    public static final DefaultSingletonProvider INSTANCE = new DefaultSingletonProvider();
}
