/*
 * Coroutine body of ProductsViewModel's logout: it calls the view model's loginService.logout with
 * no condition and finishes with Unit. create makes a fresh instance bound to the same view model
 * for each start, and invoke builds one and runs its body with Unit as the starting result.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.profile.products.ProductsViewModel;

import coroutines.DebugMetadata;
import coroutines.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.codec.ResultKt;

@DebugMetadata(c = "com.selvemex.idk.profile.products.ProductsViewModel$logout$1", f = "ProductsViewModel.kt", l = {}, m = "invokeSuspend")
public final class ProductsLogoutAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final ProductsViewModel viewModel;

    public ProductsLogoutAction(ProductsViewModel productsViewModel, Continuation<? super ProductsLogoutAction> continuation) {
        // Arity 2 matches Function2: the scope and the continuation.
        super(2, continuation);
        this.viewModel = productsViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // The scope value is not kept; only viewModel carries over to the new instance.
        return (Continuation<Unit>) (Continuation) new ProductsLogoutAction(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ProductsLogoutAction) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Unlike the cancel path of FirebaseTokenViewModel, no viewConfig check guards this
        // logout.
        this.viewModel.loginService.logout();
        return Unit.INSTANCE;
    }
}
