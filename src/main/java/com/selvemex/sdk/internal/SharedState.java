/*
 * Static char and int fields plus a lock, shared package-wide; nothing here guards them, so
 * callers synchronize on lock.
 */
package com.selvemex.sdk.internal;

public final class SharedState {
    public static char firstChar;
    public static int position;
    public static int offset;
    public static int count;
    public static char secondChar;
    public static int index;
    public static int limit;
    public static final Object lock = new Object();
}
