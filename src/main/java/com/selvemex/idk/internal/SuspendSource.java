/*
 * receive hands back a ReceivedItem through a continuation; send passes a value in.
 */
package com.selvemex.idk.internal;

import kotlin.coroutines.Continuation;

public interface SuspendSource {

    Object receive(Continuation<? super ReceivedItem> continuation);

    void send(Object value);
}
