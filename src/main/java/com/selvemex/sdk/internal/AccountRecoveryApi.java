/*
 * Declares callback-based account recovery calls: each method returns nothing and reports through
 * onSuccess or onError, with the error side always typed as SelvemexSDKError.
 */
package com.selvemex.sdk.internal;

import com.selvemex.sdk.SelvemexSDKError;
import com.selvemex.sdk.network.resources.AccountRecoveryRemoteResource;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface AccountRecoveryApi {

    /**
     * Success carries no value, unlike the other three methods, which hand back an
     * AccountRecoveryRemoteResource.
     */
    void cancel(String recoveryId,
                Function0<Unit> onSuccess,
                Function1<? super SelvemexSDKError, Unit> onError);

    void getRecovery(String recoveryId,
                     Function1<? super AccountRecoveryRemoteResource, Unit> onSuccess,
                     Function1<? super SelvemexSDKError, Unit> onError);

    void startRecovery(String email,
                       String lang,
                       Function1<? super AccountRecoveryRemoteResource, Unit> onSuccess,
                       Function1<? super SelvemexSDKError, Unit> onError);

    /**
     * Starts recovery from a date of birth rather than an email; lang is passed as in
     * startRecovery.
     */
    void startRecoveryAt(Date dateOfBirth,
                         String lang,
                         Function1<? super AccountRecoveryRemoteResource, Unit> onSuccess,
                         Function1<? super SelvemexSDKError, Unit> onError);

}
