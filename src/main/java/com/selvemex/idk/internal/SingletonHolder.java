/*
 * Stateless class shared through INSTANCE; its implicit public constructor still allows more
 * instances.
 */
package com.selvemex.idk.internal;

public final class SingletonHolder {
    public static final SingletonHolder INSTANCE = new SingletonHolder();
}
