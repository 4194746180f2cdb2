/*
 * Maps a Boolean result onto the owning liveness session's stage: true sets stage 3 and false sets
 * stage 2.
 */
package com.selvemex.idk.internal;

public final class BooleanResultConsumer implements BooleanConsumer {
    public final LivenessCheckSession owner;

    public BooleanResultConsumer(LivenessCheckSession livenessCheckSession) {
        this.owner = livenessCheckSession;
    }

    @Override
    public final void accept(Object input) {
        // A null or non-Boolean input throws on this cast.
        if (((Boolean) input).booleanValue()) {
            this.owner.stage = 3;
        } else {
            this.owner.stage = 2;
        }
    }
}
