/*
 * Holds the paused state of Select2FAViewModel.areAllLocalSmartCardsBlocked so that the suspend
 * function can carry on where it stopped. Its public fields carry values across the pause.
 * invokeSuspend stores the value it was resumed with, marks the object as resuming and calls the
 * function again with itself.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.workflow.locallogin.select2fa.Select2FAViewModel;

import java.util.Collection;
import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.selvemex.idk.workflow.locallogin.select2fa.Select2FAViewModel", f = "Select2FAViewModel.kt", l = {299, 300}, m = "areAllLocalSmartCardsBlocked")
public final class AreAllLocalSmartCardsBlockedContinuation extends ContinuationImpl {
    public int _FLAG_SuspendMethodFlag;
    public Select2FAViewModel blockedCheckViewModel;
    public Iterator cardIterator;
    public Collection cards;
    public Object element;
    public Object result;
    public final Select2FAViewModel viewModel;

    public AreAllLocalSmartCardsBlockedContinuation(Select2FAViewModel viewModel, Continuation<? super AreAllLocalSmartCardsBlockedContinuation> $completion) {
        super((Continuation) $completion);
        this.viewModel = viewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Setting the sign bit of the flag word marks the next call as a resumption rather than a
        // fresh start; OR-ing keeps the lower bits already stored there.
        this._FLAG_SuspendMethodFlag |= Integer.MIN_VALUE;
        return Select2FAViewModel.areAllLocalSmartCardsBlocked(this.viewModel, this);
    }
}
