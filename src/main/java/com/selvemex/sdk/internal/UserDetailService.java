/*
 * Extends UserService with a call that runs a list of DetailTask values, reporting Float progress,
 * completion without a value, or a SelvemexSDKError.
 */
package com.selvemex.sdk.internal;

import com.selvemex.sdk.SelvemexSDKError;
import com.selvemex.sdk.UserService;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface UserDetailService extends UserService {

    void loadDetails(List<DetailTask> tasks, Function1<? super Float, Unit> pushPercentage, Function0<Unit> pushFinished, Function1<? super SelvemexSDKError, Unit> onError);

}
