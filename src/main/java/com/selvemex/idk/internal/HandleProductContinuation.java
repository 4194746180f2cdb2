/*
 * Keeps the state of CERRequiredProductViewModel.handleProduct across its suspensions so the
 * function can continue where it paused. On resumption, invokeSuspend saves the incoming value,
 * flags the object and calls handleProduct again, passing this object as its continuation.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.workflow.remotelogin.cer.requiredproduct.CERRequiredProductViewModel;
import com.selvemex.sdk.AuthorizationInfo;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.selvemex.idk.workflow.remotelogin.cer.requiredproduct.CERRequiredProductViewModel", f = "CERRequiredProductViewModel.kt", l = {146, 167}, m = "handleProduct")
public final class HandleProductContinuation extends ContinuationImpl {
    public int _FLAG_SuspendMethodFlag;
    public AuthorizationInfo authorizationInfo;
    public CERRequiredProductViewModel productViewModel;
    public Object result;
    public final CERRequiredProductViewModel viewModel;

    public HandleProductContinuation(CERRequiredProductViewModel viewModel, Continuation<? super HandleProductContinuation> $completion) {
        super((Continuation) $completion);
        this.viewModel = viewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Setting the sign bit, without clearing the lower bits, marks the next call as a
        // resumption rather than a fresh start.
        this._FLAG_SuspendMethodFlag |= Integer.MIN_VALUE;
        return CERRequiredProductViewModel.handleProduct(this.viewModel, null, null, null, false, this);
    }
}
