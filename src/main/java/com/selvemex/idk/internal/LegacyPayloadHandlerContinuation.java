/*
 * Saved state for the suspending handleLegacyPayload of LegacyPayloadHandler, in Kotlin's
 * continuation form. invokeSuspend records the awaited call's result, marks label and calls
 * handleLegacyPayload on owner again with this object; payloadHandler, payload, handler, wrapper
 * and bundle hold that function's locals across the suspension.
 */
package com.selvemex.idk.internal;

import android.os.Bundle;

import coroutines.ContinuationImpl;
import coroutines.DebugMetadata;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.selvemex.idk.actions.handlers.LegacyPayloadHandler", f = "LegacyPayloadHandler.kt", l = {45}, m = "handleLegacyPayload")
public final class LegacyPayloadHandlerContinuation extends ContinuationImpl {
    public LegacyPayloadHandler payloadHandler;
    public LegacyPayload payload;
    public Function2 handler;
    public Function2 wrapper;
    public Bundle bundle;
    public Object result;
    public int label;
    public final LegacyPayloadHandler owner;

    public LegacyPayloadHandlerContinuation(LegacyPayloadHandler legacyPayloadHandler, Continuation<? super LegacyPayloadHandlerContinuation> continuation) {
        super(continuation);
        this.owner = legacyPayloadHandler;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flag the label so the suspend function resumes instead of starting over
        this.label |= Integer.MIN_VALUE;
        // The three nulls fill the normal parameters; on resume the state comes from this object's
        // fields.
        return this.owner.handleLegacyPayload(null, null, null, this);
    }
}
