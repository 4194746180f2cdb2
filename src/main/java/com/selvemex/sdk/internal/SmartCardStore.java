/*
 * Stores SmartCardAuthenticator values by string id, reporting writes as a Boolean and reads
 * through callbacks, while subscribe delivers authenticators to a listener.
 */
package com.selvemex.sdk.internal;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface SmartCardStore {

    /**
     * Unlike save and update, add takes no id.
     */
    void add(SmartCardAuthenticator authenticator, Function1<? super Boolean, Unit> onComplete);

    void save(String id, SmartCardAuthenticator authenticator, Function1<? super Boolean, Unit> onComplete);

    void update(String id, SmartCardAuthenticator authenticator, Function1<? super Boolean, Unit> onComplete);

    void loadAll(Function1<? super Map<String, SmartCardAuthenticator>, Unit> onComplete);

    void load(String id, Function1<? super SmartCardAuthenticator, Unit> onComplete);

    /**
     * State is exposed as an untyped Object.
     */
    Object getState();

    void subscribe(Function1<? super SmartCardAuthenticator, Unit> callback);

}
