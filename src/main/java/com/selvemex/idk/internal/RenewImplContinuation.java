/*
 * Keeps resume state for SmartCardRenewalService's renewal: the service, the last result and a
 * label. invokeSuspend stores the result, sets the label's sign bit and calls renewImplLambda;
 * unless that returns f9.a.COROUTINE_SUSPENDED, the outcome is wrapped in a new a9.l_2.
 */
package com.selvemex.idk.internal;

import kotlin.coroutines.Continuation;

@g9.e_2(f = "SmartCardRenewalService.kt", l = {135}, c = "com.selvemex.idk.workflow.smartcard.renewal.SmartCardRenewalService", m = "renewImpl-IoAF18A")
public final class RenewImplContinuation extends g9.c_2 {
    public Object result;
    public int label;
    public final SmartCardRenewalService service;

    public RenewImplContinuation(SmartCardRenewalService service, Continuation<? super RenewImplContinuation> continuation) {
        super((Continuation) continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object outcome = RenewImplLambdaKt.renewImplLambda(this.service, this);
        return outcome == f9.a.COROUTINE_SUSPENDED ? outcome : new a9.l_2<>(outcome);
    }
}
