/*
 * Coroutine body of FirebaseTokenViewModel's onCancel: it logs out through the view model's
 * loginService only when viewConfig is a ConfirmedScreen.LoginConfirmed, and otherwise does
 * nothing. create makes a fresh instance bound to the same view model for each start, and invoke
 * builds one and runs its body with Unit as the starting result.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.workflow.smartcard.smartcardcreation.firebasetoken.FirebaseTokenViewModel;

import coroutines.DebugMetadata;
import coroutines.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.codec.ResultKt;

@DebugMetadata(c = "com.selvemex.idk.workflow.smartcard.smartcardcreation.firebasetoken.FirebaseTokenViewModel$onCancel$1", f = "FirebaseTokenViewModel.kt", l = {}, m = "invokeSuspend")
public final class FirebaseTokenOnCancelAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final FirebaseTokenViewModel viewModel;

    public FirebaseTokenOnCancelAction(FirebaseTokenViewModel firebaseTokenViewModel, Continuation<? super FirebaseTokenOnCancelAction> continuation) {
        // Arity 2 matches Function2: the scope and the continuation.
        super(2, continuation);
        this.viewModel = firebaseTokenViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // The scope value is not kept; only viewModel carries over to the new instance.
        return (Continuation<Unit>) (Continuation) new FirebaseTokenOnCancelAction(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((FirebaseTokenOnCancelAction) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // instanceof is false for null, so a null viewConfig also skips logout.
        if (this.viewModel.viewConfig instanceof ConfirmedScreen.LoginConfirmed) {
            this.viewModel.loginService.logout();
        }
        return Unit.INSTANCE;
    }
}
