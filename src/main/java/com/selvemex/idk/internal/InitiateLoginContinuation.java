/*
 * Resumes the suspended initiateLogin of SmartCardRenewalService. invokeSuspend stores the value
 * it was resumed with, sets the sign bit of label and calls the static initiateLogin with the
 * service and itself; a suspension marker is returned as is, any other value is boxed in a kotlin
 * Result.
 */
package com.selvemex.idk.internal;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.selvemex.idk.workflow.smartcard.renewal.SmartCardRenewalService", f = "SmartCardRenewalService.kt", l = {158}, m = "initiateLogin-IoAF18A")
public final class InitiateLoginContinuation extends ContinuationImpl {
  public int label;
  public Object result;
  public final SmartCardRenewalService service;

  public InitiateLoginContinuation(SmartCardRenewalService smartCardRenewalService, Continuation<? super InitiateLoginContinuation> continuation) {
    super((Continuation) continuation);
    this.service = smartCardRenewalService;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    Object initiateLogin = SmartCardRenewalService.initiateLogin(this.service, this);
    // An identity check against COROUTINE_SUSPENDED tells a new suspension apart from a finished
    // value; only the finished value is wrapped.
    return initiateLogin == CoroutineSingletons.COROUTINE_SUSPENDED ? initiateLogin : new Result(initiateLogin);
  }
}
