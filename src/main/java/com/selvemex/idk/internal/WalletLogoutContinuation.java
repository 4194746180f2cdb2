/*
 * Coroutine body that logs out through the wallet container view model's login service. create
 * copies the captured view model onto a new continuation and invoke runs that copy at once.
 * invokeSuspend rethrows any failure it was resumed with, calls logout, and finishes with Unit
 * without suspending.
 */
package com.selvemex.idk.internal;

import app.codec.ResultKt;

import com.selvemex.idk.profile.WalletContainerViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@coroutines.DebugMetadata(c = "com.selvemex.idk.profile.WalletContainerViewModel$logout$1", f = "WalletContainerViewModel.kt", l = {}, m = "invokeSuspend")
public final class WalletLogoutContinuation extends coroutines.SuspendLambda2 implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final WalletContainerViewModel viewModel;

    public WalletLogoutContinuation(WalletContainerViewModel walletContainerViewModel, Continuation<? super WalletLogoutContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = walletContainerViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new WalletLogoutContinuation(this.viewModel, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((WalletLogoutContinuation) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // No state is set here; observers learn of the logout only through whatever the login
        // service itself does.
        this.viewModel.loginService.logout();
        return Unit.INSTANCE;
    }
}
