/*
 * Declares callback-driven smart card operations, each taking a PIN, with some also needing a card
 * id, an NFC session id or an existing authenticator.
 */
package com.selvemex.sdk.internal;

import com.selvemex.sdk.SelvemexSDKError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Each operation returns nothing and reports its result through onSuccess with a
 * SmartCardAuthenticator, or through onError with a SelvemexSDKError.
 */
public interface SmartCardOperations {

    /**
     * Only bind takes a host string alongside the NFC session id.
     */
    void bind(String smartCardId,
              String pin,
              String nfcSessionId,
              String host,
              Function1<? super SmartCardAuthenticator, Unit> onSuccess,
              Function1<? super SelvemexSDKError, Unit> onError);

    void unbind(String smartCardId,
                String pin,
                Function1<? super SmartCardAuthenticator, Unit> onSuccess,
                Function1<? super SelvemexSDKError, Unit> onError);

    /**
     * Needs both the card id and an existing authenticator, plus an NFC session id.
     */
    void verify(String smartCardId,
                SmartCardAuthenticator authenticator,
                String pin,
                String nfcSessionId,
                Function1<? super SmartCardAuthenticator, Unit> onSuccess,
                Function1<? super SelvemexSDKError, Unit> onError);

    /**
     * Takes otp together with the PIN and no NFC session id.
     */
    void unlock(String smartCardId,
                String otp,
                String pin,
                Function1<? super SmartCardAuthenticator, Unit> onSuccess,
                Function1<? super SelvemexSDKError, Unit> onError);

    /**
     * Works from an authenticator alone, with no card id.
     */
    void authorize(SmartCardAuthenticator authenticator,
                   String pin,
                   String nfcSessionId,
                   Function1<? super SmartCardAuthenticator, Unit> onSuccess,
                   Function1<? super SelvemexSDKError, Unit> onError);

}
