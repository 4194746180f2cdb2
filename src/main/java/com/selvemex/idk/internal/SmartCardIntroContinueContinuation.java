/*
 * Coroutine body that decides whether the smart card creation intro can go ahead with a given
 * payload. It first sets the view model's state to Loading, then asks the payload handler whether
 * it can consume the payload. If not, the state falls back to Idle; if so, startSmartCardCreation
 * is called and the state is left to that call. create and invoke copy the captured view model and
 * payload onto a fresh continuation and run it at once, and the body never suspends.
 */
package com.selvemex.idk.internal;

import app.codec.ResultKt;

import com.selvemex.idk.workflow.smartcard.intro.CreationIntroState;
import com.selvemex.idk.workflow.smartcard.intro.SmartCardCreationIntroViewModel;
import com.selvemex.sdk.SmartCardPayload;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@coroutines.DebugMetadata(c = "com.selvemex.idk.workflow.smartcard.intro.SmartCardCreationIntroViewModel$onContinue$1", f = "SmartCardCreationIntroViewModel.kt", l = {}, m = "invokeSuspend")
public final class SmartCardIntroContinueContinuation extends coroutines.SuspendLambda2 implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final SmartCardCreationIntroViewModel viewModel;
    public final SmartCardPayload payload;

    public SmartCardIntroContinueContinuation(SmartCardCreationIntroViewModel smartCardCreationIntroViewModel, SmartCardPayload smartCardPayload, Continuation<? super SmartCardIntroContinueContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = smartCardCreationIntroViewModel;
        this.payload = smartCardPayload;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SmartCardIntroContinueContinuation(this.viewModel, this.payload, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((SmartCardIntroContinueContinuation) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        SmartCardCreationIntroViewModel smartCardCreationIntroViewModel = this.viewModel;
        final SmartCardPayload payload = this.payload;
        // Loading is set first, so each path passes through it before ending in Idle or in
        // whatever startSmartCardCreation sets.
        smartCardCreationIntroViewModel.state.setValue(CreationIntroState.Loading.INSTANCE);
        if (!smartCardCreationIntroViewModel.payloadHandler.canConsume(payload)) {
            smartCardCreationIntroViewModel.state.setValue(CreationIntroState.Idle.INSTANCE);
        } else {
            smartCardCreationIntroViewModel.startSmartCardCreation();
        }
        return Unit.INSTANCE;
    }
}
