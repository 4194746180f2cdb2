/*
 * Wraps a ConnectionListener in a CompletionHandler object; the listener is kept in a public final
 * field that is set once at construction.
 */
package com.pelmelin.core.connection;

import androidx.annotation.NonNull;

import completion.CompletionHandler;

public class CompletionHandlerForwarder implements CompletionHandler {

    @NonNull
    public final ConnectionListener listener;

    public CompletionHandlerForwarder(@NonNull ConnectionListener connectionListener) {
        listener = connectionListener;
    }
}
