/*
 * Keeps resume state for ProductsViewModel.loadProductsSuspend: the model, a second model field,
 * the last result and a state label. invokeSuspend records the value, sets the label's sign bit
 * and calls loadProductsSuspend again with the same model and this object.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.profile.products.ProductsViewModel;

import kotlin.coroutines.Continuation;

@g9.e_2(f = "ProductsViewModel.kt", l = {171}, c = "com.selvemex.idk.profile.products.ProductsViewModel", m = "fetchProducts")
public final class FetchProductsContinuation extends g9.c_2 {
    public Object result;
    public int stateLabel;
    public final ProductsViewModel productsModel;
    public ProductsViewModel viewModelRef;

    public FetchProductsContinuation(ProductsViewModel model, Continuation<? super FetchProductsContinuation> continuation) {
        super((Continuation) continuation);
        this.productsModel = model;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.stateLabel |= Integer.MIN_VALUE;
        return ProductsViewModel.loadProductsSuspend(this.productsModel, this);
    }
}
