/*
 * Keeps the suspended state of fetchDDYLinkAndAction on a DynamicLinksUriHandler between
 * suspension points: the payload, the handler and the two callbacks live in fields, and label
 * records where to resume.
 */
package com.selvemex.idk.internal;

import android.content.Intent;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.selvemex.idk.actions.handlers.DynamicLinksPayloadHandler", f = "DynamicLinksPayloadHandler.kt", l = {45, 56}, m = "fetchDDYLinkAndAction")
public final class DynamicLinkFetchContinuation extends ContinuationImpl {
    public DeepLinkData payload;
    public int label;
    public Object result;
    public final DynamicLinksUriHandler owner;
    public DynamicLinksUriHandler handler;
    public Function2 onFailure;
    public Function2 onSuccess;

    public DynamicLinkFetchContinuation(DynamicLinksUriHandler dynamicLinksUriHandler, Continuation<? super DynamicLinkFetchContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = dynamicLinksUriHandler;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.handleIntent((Intent) null, (DeepLinkData) null, (LinkResultCallback) null, (LinkActionCallback) null, (Continuation) this);
    }
}
