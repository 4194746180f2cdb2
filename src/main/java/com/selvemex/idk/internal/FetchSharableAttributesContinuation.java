/*
 * Holds the suspended state of fetchSharableAttributes on an AuthorizeRemoteLoginViewModel: an
 * attribute list and the view model and authorization info pairs are kept in fields, and
 * labelState tracks the resume point.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.workflow.remotelogin.base.AuthorizeRemoteLoginViewModel;
import com.selvemex.sdk.AuthorizationInfo;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.selvemex.idk.workflow.remotelogin.authorizeremotelogin.AuthorizeRemoteLoginViewModel", f = "AuthorizeRemoteLoginViewModel.kt", l = {176, 182}, m = "fetchSharableAttributes")
public final class FetchSharableAttributesContinuation extends ContinuationImpl {
    public List attributes;
    public int labelState;
    public final AuthorizeRemoteLoginViewModel model;
    public Object result;
    public AuthorizeRemoteLoginViewModel savedViewModel;
    public AuthorizationInfo savedAuthorizationInfo;
    public AuthorizeRemoteLoginViewModel viewModel;
    public AuthorizationInfo authorizationInfo;

    public FetchSharableAttributesContinuation(AuthorizeRemoteLoginViewModel authorizeRemoteLoginViewModel, Continuation<? super FetchSharableAttributesContinuation> continuation) {
        super((Continuation) continuation);
        this.model = authorizeRemoteLoginViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Stores the resumed value and sets labelState's sign bit, then re-enters the static
        // loadAttributes with the owning model, null and this object; the call's return value,
        // possibly a suspension marker, goes straight back to the caller.
        this.result = obj;
        this.labelState |= Integer.MIN_VALUE;
        return AuthorizeRemoteLoginViewModel.loadAttributes(this.model, null, this);
    }
}
