package com.selvemex.sdk.internal;

import com.selvemex.sdk.SelvemexSDKError;

import java.net.URL;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface SmartCardService {
	void fetch(URL url, Function1<? super byte[], Unit> onSuccess, Function1<? super SelvemexSDKError, Unit> onError);
}
