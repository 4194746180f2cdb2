/*
 * Callback-style contract for the login flow. Every operation takes a request string first and an
 * onError callback last, which receives a SelvemexSDKError on failure. On success, some operations
 * pass a LoginRemoteResource or a String to onSuccess, and others pass nothing.
 */
package com.selvemex.sdk.internal;

import com.selvemex.sdk.SelvemexSDKError;
import com.selvemex.sdk.network.resources.LoginRemoteResource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface LoginApi {
    /**
     * The three login overloads differ in what they report: this one passes a LoginRemoteResource,
     * the next only signals completion, and the third also sends an access token.
     */
    void login(String request, Function1<? super LoginRemoteResource, Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

    void login(String request, Function0<Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

    void login(String request, String accessToken, Function1<? super LoginRemoteResource, Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

    void fetchToken(String request, String tokenUrl, Function1<? super String, Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

    void verifyCode(String request, String code, String codeChallenge, Function0<Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

    void setBiometric(String request, boolean value, Function0<Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

    /**
     * sign is the only operation with a progress callback, which receives Float values before
     * onSuccess or onError is called.
     */
    void sign(String request, String message, byte[] signature, byte[] privateKey, byte[] iv, Function1<? super Float, Unit> onProgress, Function0<Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

    void refreshSession(String request, String accessToken, Function1<? super LoginRemoteResource, Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

    void logout(String request, String tokenRevokeUrl, String accessToken, Function0<Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

    /**
     * keep is passed through as given; its effect depends on the implementation.
     */
    void updateAccount(String request, String tokenUrl, String accountUrl, boolean keep, Function0<Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

    void requestReset(String request, boolean codeSent, Function0<Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);
}
