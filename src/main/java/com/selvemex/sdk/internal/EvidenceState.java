/*
 * Mutable static index and count plus a lock object; the class itself does no locking.
 */
package com.selvemex.sdk.internal;

public final class EvidenceState {
    public static int index;
    public static int count;
    public static final Object lock = new Object();
}
