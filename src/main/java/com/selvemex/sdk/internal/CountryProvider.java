/*
 * Loads countries asynchronously, reporting a list of Country values on success or a
 * SelvemexSDKError on failure.
 */
package com.selvemex.sdk.internal;

import com.selvemex.sdk.SelvemexSDKError;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface CountryProvider {

  void loadCountries(Function1<? super List<com.selvemex.sdk.Country>, Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);

}
