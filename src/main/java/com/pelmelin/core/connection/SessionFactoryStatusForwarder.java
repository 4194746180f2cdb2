/*
 * Adapts a ConnectionListener to SessionFactoryStatusListener by passing each of the three factory
 * status callbacks directly to the listener method of the same name. It keeps no state beyond the
 * listener, and a null throwable is forwarded unchanged.
 */
package com.pelmelin.core.connection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sessionfactory.SessionFactoryStatusListener;

public class SessionFactoryStatusForwarder implements SessionFactoryStatusListener {

    @NonNull
    public final ConnectionListener listener;

    public SessionFactoryStatusForwarder(@NonNull ConnectionListener connectionListener) {
        listener = connectionListener;
    }

    @Override
    public void factoryError(@Nullable Throwable throwable) {
        listener.factoryError(throwable);
    }

    @Override
    public void factoryReady() {
        listener.factoryReady();
    }

    @Override
    public void factoryUnavailable() {
        listener.factoryUnavailable();
    }
}
