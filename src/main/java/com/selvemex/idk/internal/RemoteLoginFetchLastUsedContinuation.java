/*
 * Continuation object for the suspending fetchLastUsedSmartCard function of the
 * authorize-remote-login view model. Each resume stores the incoming result, sets the sign bit of
 * resultState, and calls fetchLastUsedSmartCard again with the model and this object, whose fields
 * carry values across the suspension.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.workflow.remotelogin.base.AuthorizeRemoteLoginViewModel;

import kotlin.coroutines.Continuation;

@coroutines.DebugMetadata(c = "com.selvemex.idk.workflow.remotelogin.authorizeremotelogin.AuthorizeRemoteLoginViewModel", f = "AuthorizeRemoteLoginViewModel.kt", l = {152}, m = "fetchLastUsedSmartCard")
public final class RemoteLoginFetchLastUsedContinuation extends coroutines.SuspendLambda {
    public AuthorizeRemoteLoginViewModel viewModel;
    public Object result;
    public int resultState;
    public final AuthorizeRemoteLoginViewModel model;

    public RemoteLoginFetchLastUsedContinuation(AuthorizeRemoteLoginViewModel authorizeRemoteLoginViewModel, Continuation<? super RemoteLoginFetchLastUsedContinuation> continuation) {
        super((Continuation) continuation);
        this.model = authorizeRemoteLoginViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resultState |= Integer.MIN_VALUE;
        return AuthorizeRemoteLoginViewModel.fetchLastUsedSmartCard(this.model, this);
    }
}
