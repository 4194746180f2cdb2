/*
 * Callback-style smart card contract. Four authenticate overloads take a vid and then fewer and
 * fewer of pin, challenge and challengeId, and readCard takes no input. Results arrive as a
 * SmartCardResult. The single-argument authenticate and readCard have no error callback.
 */
package com.selvemex.sdk.internal;

import com.selvemex.sdk.SelvemexSDKError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface SmartCardService {
    void authenticate(String vid, String pin, String challenge, String challengeId, Function1<? super SmartCardResult, Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

    void authenticate(String vid, String pin, String challenge, Function1<? super SmartCardResult, Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

    void authenticate(String vid, String pin, Function1<? super SmartCardResult, Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

    void authenticate(String vid, Function1<? super SmartCardResult, Unit> onSuccess);

    void readCard(Function1<? super SmartCardResult, Unit> onSuccess);
}
