/*
 * Coroutine body of FirebaseTokenViewModel's onConfirm: it calls the view model's requestToken and
 * finishes with Unit. create makes a fresh instance bound to the same view model for each start,
 * and invoke builds one and runs its body with Unit as the starting result.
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

@DebugMetadata(c = "com.selvemex.idk.workflow.smartcard.smartcardcreation.firebasetoken.FirebaseTokenViewModel$onConfirm$1", f = "FirebaseTokenViewModel.kt", l = {}, m = "invokeSuspend")
public final class FirebaseTokenOnConfirmAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final FirebaseTokenViewModel viewModel;

    public FirebaseTokenOnConfirmAction(FirebaseTokenViewModel firebaseTokenViewModel, Continuation<? super FirebaseTokenOnConfirmAction> continuation) {
        // Arity 2 matches Function2: the scope and the continuation.
        super(2, continuation);
        this.viewModel = firebaseTokenViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // The scope value is not kept; only viewModel carries over to the new instance.
        return (Continuation<Unit>) (Continuation) new FirebaseTokenOnConfirmAction(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((FirebaseTokenOnConfirmAction) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Runs with no condition, unlike the cancel path, which checks viewConfig first.
        this.viewModel.requestToken();
        return Unit.INSTANCE;
    }
}
