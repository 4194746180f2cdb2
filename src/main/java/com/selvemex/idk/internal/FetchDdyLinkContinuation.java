/*
 * Keeps the suspended state of fetchDDYLinkAndAction on DynamicLinksPayloadHandler between its
 * suspension points: the link data, two callbacks and a handler slot. On resume it stores the
 * value it got and calls that function again with this object; the real arguments are passed as
 * nulls, so only this object carries the state forward.
 */
package com.selvemex.idk.internal;

import android.net.Uri;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.selvemex.idk.actions.handlers.DynamicLinksPayloadHandler", f = "DynamicLinksPayloadHandler.kt", l = {82, 93}, m = "fetchDDYLinkAndAction")
public final class FetchDdyLinkContinuation extends ContinuationImpl {
  public DeepLinkData link;
  public Function2 onAction;
  public Function2 onLink;
  public DynamicLinksPayloadHandler payloadHandler;
  public int label;
  public Object result;
  public final DynamicLinksPayloadHandler handler;

  public FetchDdyLinkContinuation(DynamicLinksPayloadHandler dynamicLinksPayloadHandler, Continuation<? super FetchDdyLinkContinuation> continuation) {
    super((Continuation) continuation);
    this.handler = dynamicLinksPayloadHandler;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // ORing with Integer.MIN_VALUE sets only the sign bit, so label turns negative while its low
    // 31 bits are kept; label 1 becomes 0x80000001.
    this.label |= Integer.MIN_VALUE;
    // The return value passes straight back, including the COROUTINE_SUSPENDED marker if the call
    // suspends again.
    return this.handler.fetchDDYLinkAndAction((Uri) null, (DeepLinkData) null, (SuccessCallback) null, (FailureCallback) null, (Continuation) this);
  }
}
