/*
 * Coroutine body that logs the user out and then runs the same payload check as the intro's
 * continue path. After logout it sets the state to Loading and asks the payload handler whether it
 * can consume the payload. A refusal returns the state to Idle, while acceptance calls
 * startSmartCardCreation. create and invoke copy the view model and payload onto a new
 * continuation and run it at once, with no suspension point.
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

@coroutines.DebugMetadata(c = "com.selvemex.idk.workflow.smartcard.intro.SmartCardCreationIntroViewModel$onLogoutAndContinue$1", f = "SmartCardCreationIntroViewModel.kt", l = {}, m = "invokeSuspend")
public final class SmartCardIntroLogoutContinuation extends coroutines.SuspendLambda2 implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final SmartCardCreationIntroViewModel viewModel;
    public final SmartCardPayload payload;

    public SmartCardIntroLogoutContinuation(SmartCardCreationIntroViewModel smartCardCreationIntroViewModel, SmartCardPayload smartCardPayload, Continuation<? super SmartCardIntroLogoutContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = smartCardCreationIntroViewModel;
        this.payload = smartCardPayload;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SmartCardIntroLogoutContinuation(this.viewModel, this.payload, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((SmartCardIntroLogoutContinuation) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Logout runs before any state change, so if it throws, the state stays as it was and no
        // creation starts.
        this.viewModel.loginService.logout();
        SmartCardCreationIntroViewModel smartCardCreationIntroViewModel = this.viewModel;
        final SmartCardPayload payload = this.payload;
        smartCardCreationIntroViewModel.state.setValue(CreationIntroState.Loading.INSTANCE);
        // A refused payload leaves the user logged out but back at Idle; the logout is not undone.
        if (!smartCardCreationIntroViewModel.payloadHandler.canConsume(payload)) {
            smartCardCreationIntroViewModel.state.setValue(CreationIntroState.Idle.INSTANCE);
        } else {
            smartCardCreationIntroViewModel.startSmartCardCreation();
        }
        return Unit.INSTANCE;
    }
}
