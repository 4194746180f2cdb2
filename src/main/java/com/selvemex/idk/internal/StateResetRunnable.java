/*
 * When run, sets the stage of the liveness check session behind a BitmapCompressConsumer to 4.
 */
package com.selvemex.idk.internal;

public final class StateResetRunnable implements Runnable {
    public final BitmapCompressConsumer owner;

    public StateResetRunnable(BitmapCompressConsumer bitmapCompressConsumer) {
        this.owner = bitmapCompressConsumer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.owner.stage = 4;
    }
}
