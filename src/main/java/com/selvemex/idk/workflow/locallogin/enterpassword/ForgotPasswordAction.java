/*
 * Posts a new EnterPasswordEvent.UrlEvent to the view model's passwordState and returns Unit, as a
 * two-argument coroutine body. create makes a fresh instance holding the same view model, invoke
 * passes through create and then runs invokeSuspend with Unit, and the scope argument is never
 * read.
 */
package com.selvemex.idk.workflow.locallogin.enterpassword;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@g9.e_2(c = "com.selvemex.idk.workflow.locallogin.enterpassword.EnterPasswordViewModel$onForgotPasswordClicked$1", f = "EnterPasswordViewModel.kt", l = {}, m = "invokeSuspend")
public final class ForgotPasswordAction extends g9.i_2 implements Function2 {
    public final EnterPasswordViewModel viewModel;

    public ForgotPasswordAction(EnterPasswordViewModel viewModel, Continuation<? super ForgotPasswordAction> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation) new ForgotPasswordAction(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ForgotPasswordAction) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        b0.b_2.l(obj);
        // A new UrlEvent object is built on every run, so two runs post two distinct instances.
        this.viewModel.passwordState.postValue(new EnterPasswordEvent.UrlEvent());
        return Unit.INSTANCE;
    }
}
