/*
 * Adapts a ConnectionListener to the ErrorCallback type: each onError call, including one with a
 * null throwable, is passed straight to the listener fixed at construction.
 */
package com.pelmelin.core.connection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.ErrorCallback;

public class ErrorForwarder implements ErrorCallback {

    @NonNull
    public final ConnectionListener listener;

    public ErrorForwarder(@NonNull ConnectionListener connectionListener) {
        listener = connectionListener;
    }

    @Override
    public void onError(@Nullable Throwable throwable) {
        listener.onError(throwable);
    }
}
