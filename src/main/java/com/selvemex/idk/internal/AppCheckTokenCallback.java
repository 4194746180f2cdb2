/*
 * When the task it listens to is cancelled, resumes the waiting coroutine continuation, a
 * SafeContinuation given at construction, by calling resumeWith with null.
 */
package com.selvemex.idk.internal;

import com.google.firebase.appcheck.AppCheckToken;

import kotlin.coroutines.Continuation;

public final class AppCheckTokenCallback implements tasks.OnCanceledListener {
    public final Continuation<AppCheckToken> continuation;

    public AppCheckTokenCallback(continuations.SafeContinuation safeContinuation) {
        this.continuation = safeContinuation;
    }

    @Override
    public final void onCanceled() {
        outcome.Outcome.Companion companion = outcome.Outcome.COMPANION;
        this.continuation.resumeWith(null);
    }
}
