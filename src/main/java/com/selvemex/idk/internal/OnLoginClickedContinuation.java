/*
 * Runs one login attempt for an EnterPasswordViewModel with the entered password. create copies
 * both values into a new instance, invoke runs invokeSuspend on that copy, and invokeSuspend
 * either posts an EnterPasswordViewState.Error to the model's viewState or hands the password to
 * its passwordValidator with two callbacks bound to the model.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.workflow.locallogin.enterpassword.EnterPasswordViewModel;
import com.selvemex.idk.workflow.locallogin.enterpassword.EnterPasswordViewState;
import com.selvemex.idk.workflow.locallogin.enterpassword.PasswordRejectedCallback;
import com.selvemex.idk.workflow.locallogin.enterpassword.PasswordValidatedCallback;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@g9.e_2(c = "com.selvemex.idk.workflow.locallogin.enterpassword.EnterPasswordViewModel$onLoginClicked$1", f = "EnterPasswordViewModel.kt", l = {}, m = "invokeSuspend")
public final class OnLoginClickedContinuation extends g9.i_2 implements Function2 {
    public final EnterPasswordViewModel viewModel;
    public final String password;

    public OnLoginClickedContinuation(EnterPasswordViewModel model, String str, Continuation<? super OnLoginClickedContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = model;
        this.password = str;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new OnLoginClickedContinuation(this.viewModel, this.password, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // The body runs on the new instance from create, not on this one; a first argument that is
        // not a CoroutineScope throws ClassCastException at the cast.
        return ((OnLoginClickedContinuation) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        b0.b_2.l(result);
        EnterPasswordViewModel viewModel = this.viewModel;
        String password = this.password;
        // A blank password is rejected right away; anything else goes to validation
        if (qa.r_2.i(password)) {
            viewModel.viewState.postValue(new EnterPasswordViewState.Error(ql.b_2.a));
        } else {
            // invokeSuspend returns Unit on both branches and never passes on a result of
            // validatePassword.
            viewModel.passwordValidator.validatePassword(password, new PasswordValidatedCallback(viewModel),
                    new PasswordRejectedCallback(viewModel));
        }
        return Unit.INSTANCE;
    }
}
