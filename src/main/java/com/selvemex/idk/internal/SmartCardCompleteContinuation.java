/*
 * Coroutine body that puts a SmartCardRenewalService's state flow back to its idle state. create
 * makes a fresh copy bound to the same service, invoke builds one and runs it at once, and
 * invokeSuspend does the work without suspending.
 */
package com.selvemex.idk.internal;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.selvemex.idk.workflow.smartcard.renewal.SmartCardRenewalService$complete$1", f = "SmartCardRenewalService.kt", l = {}, m = "invokeSuspend")
public final class SmartCardCompleteContinuation extends SuspendLambda implements Function2 {
    public final SmartCardRenewalService service;

    public SmartCardCompleteContinuation(SmartCardRenewalService smartCardRenewalService, Continuation<? super SmartCardCompleteContinuation> continuation) {
        // Arity 2 matches Function2: a CoroutineScope and a continuation.
        super(2, (Continuation) continuation);
        this.service = smartCardRenewalService;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SmartCardCompleteContinuation(this.service, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((SmartCardCompleteContinuation) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // A failed result passed in is rethrown here, so the state is reset only on a normal start
        // or resume.
        ResultKt.throwOnFailure(obj);
        this.service.stateFlow.setValue(RenewalState.IdleState.INSTANCE);
        return Unit.INSTANCE;
    }
}
