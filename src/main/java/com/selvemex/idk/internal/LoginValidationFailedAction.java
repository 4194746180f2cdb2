/*
 * Runs as the coroutine body of the loginValidationFailed lambda in SmartCardRenewalService: it
 * cancels any running renewal job and then publishes a RenewalFailed state. create makes a fresh
 * instance bound to the same service, and invoke runs that new instance, so each start gets its
 * own body object.
 */
package com.selvemex.idk.internal;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

@DebugMetadata(c = "com.selvemex.idk.workflow.smartcard.renewal.SmartCardRenewalService$loginValidationFailed$1", f = "SmartCardRenewalService.kt", l = {}, m = "invokeSuspend")
public final class LoginValidationFailedAction extends SuspendLambda implements Function2 {
  public final SmartCardRenewalService service;

  public LoginValidationFailedAction(SmartCardRenewalService smartCardRenewalService, Continuation<? super LoginValidationFailedAction> continuation) {
    super(2, (Continuation) continuation);
    this.service = smartCardRenewalService;
  }

  @Override
  public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
    return (Continuation<Unit>) (Continuation) new LoginValidationFailedAction(this.service, (Continuation) continuation);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    return ((LoginValidationFailedAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // A failure passed in as the resume value is rethrown here, before the job or state is
    // touched.
    ResultKt.throwOnFailure(obj);
    Job job = this.service.renewalJob;
    if (job != null) {
      // Cancelling with a null cause gives the job a default CancellationException; when no job is
      // stored this step is skipped.
      job.cancel((CancellationException) null);
    }
    // RenewalFailed is built with null, so observers get a failed state with no reason attached.
    this.service.stateFlow.setValue(new RenewalState.RenewalFailed(null));
    return Unit.INSTANCE;
  }
}
