/*
 * Resumes the suspended initiateRenewal of SmartCardRenewalService, which has two suspension
 * points. invokeSuspend records the resume value, sets the sign bit of label and calls the static
 * initiateRenewal with the service and itself; a suspension marker is returned unchanged, any
 * other value is wrapped in a kotlin Result.
 */
package com.selvemex.idk.internal;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.selvemex.idk.workflow.smartcard.renewal.SmartCardRenewalService", f = "SmartCardRenewalService.kt", l = {146, 151}, m = "initiateRenewal-IoAF18A")
public final class InitiateRenewalContinuation extends ContinuationImpl {
  public int label;
  public Object result;
  // savedService is a second service slot that outlives a suspension; nothing in this class writes
  // it.
  public SmartCardRenewalService savedService;
  public final SmartCardRenewalService service;

  public InitiateRenewalContinuation(SmartCardRenewalService smartCardRenewalService, Continuation<? super InitiateRenewalContinuation> continuation) {
    super((Continuation) continuation);
    this.service = smartCardRenewalService;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    Object initiateRenewal = SmartCardRenewalService.initiateRenewal(this.service, this);
    return initiateRenewal == CoroutineSingletons.COROUTINE_SUSPENDED ? initiateRenewal : new Result(initiateRenewal);
  }
}
