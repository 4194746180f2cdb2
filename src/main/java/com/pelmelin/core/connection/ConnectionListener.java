/*
 * A single callback interface that gathers factory status, request success and error notifications
 * from three separate library callback types, so that one object can receive all of them.
 */
package com.pelmelin.core.connection;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import nl.galtatia.mrtd.model.ReadIDSession;

@Keep
public interface ConnectionListener {

    // SessionFactoryStatusListener

    void factoryReady();

    void factoryUnavailable();

    void factoryError(@Nullable Throwable throwable);

    // CompletionHandler

    void requestSucceeded(@Nullable ReadIDSession session);

    // ErrorHandler

    void onError(@Nullable Throwable throwable);
}
