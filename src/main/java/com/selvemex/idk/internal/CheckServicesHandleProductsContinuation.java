/*
 * Continuation state for the suspending handleProducts function of the check-required-services
 * view model. Each resume stores the incoming result in state, sets the sign bit of resultState,
 * and calls handleProducts again with null arguments and this object as its continuation, whose
 * fields carry values across the suspension.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.workflow.remotelogin.checkrequiredservices.CheckRequiredServicesViewModel;
import com.selvemex.sdk.AuthorizationInfo;

import kotlin.coroutines.Continuation;

@coroutines.DebugMetadata(c = "com.selvemex.idk.workflow.remotelogin.checkrequiredservices.CheckRequiredServicesViewModel", f = "CheckRequiredServicesViewModel.kt", l = {124}, m = "handleProducts")
public final class CheckServicesHandleProductsContinuation extends coroutines.SuspendLambda {
    public CheckRequiredServicesViewModel viewModel;

    public AuthorizationInfo authorizationInfo;

    public Object state;
    public int resultState;
    public final CheckRequiredServicesViewModel model;

    public CheckServicesHandleProductsContinuation(CheckRequiredServicesViewModel checkRequiredServicesViewModel, Continuation<? super CheckServicesHandleProductsContinuation> continuation) {
        super((Continuation) continuation);
        this.model = checkRequiredServicesViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.state = obj;
        // The OR keeps the other bits of resultState and sets only the sign bit, so repeated
        // resumes leave it set.
        this.resultState |= Integer.MIN_VALUE;
        return CheckRequiredServicesViewModel.handleProducts(this.model, null, null, this);
    }
}
