/*
 * Builds three library-facing callback adapters from one ConnectionListener and hands them out
 * through getters. The constructor creates each adapter once, so every getter returns the same
 * instance for the wrapper's whole lifetime. All three adapters hold the same listener, so a
 * caller can register them with the library separately while one object keeps the state.
 */
package com.pelmelin.core.connection;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import sessionfactory.SessionFactoryStatusListener;

import completion.CompletionHandler;

import app.common.ErrorCallback;

@Keep
public class ConnectionListenerWrapper {

    private final SessionFactoryStatusListener sessionFactoryStatusListener;
    private final CompletionHandler completionHandler;
    private final ErrorCallback errorHandler;

    public ConnectionListenerWrapper(@NonNull ConnectionListener connectionListener) {
        sessionFactoryStatusListener = new SessionFactoryStatusForwarder(connectionListener);
        completionHandler = new CompletionHandlerForwarder(connectionListener);
        errorHandler = new ErrorForwarder(connectionListener);
    }

    @NonNull
    public CompletionHandler getCompletionHandler() {
        return completionHandler;
    }

    @NonNull
    public ErrorCallback getErrorHandler() {
        return errorHandler;
    }

    @NonNull
    public SessionFactoryStatusListener getSessionFactoryStatusListener() {
        return sessionFactoryStatusListener;
    }
}
