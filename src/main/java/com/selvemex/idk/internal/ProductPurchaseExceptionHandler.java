/*
 * Coroutine exception handler that turns an uncaught failure into a navigation state on a
 * ProductPurchaseViewModel.
 */
package com.selvemex.idk.internal;

import com.selvemex.idk.profile.purchase.ProductPurchaseState;
import com.selvemex.idk.profile.purchase.ProductPurchaseViewModel;
import com.selvemex.sdk.SelvemexSDKError;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ProductPurchaseExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final ProductPurchaseViewModel viewModel;

    public ProductPurchaseExceptionHandler(CoroutineExceptionHandler.Key key, ProductPurchaseViewModel productPurchaseViewModel) {
        super(key);
        this.viewModel = productPurchaseViewModel;
    }

    @Override // kotlinx.coroutines.CoroutineExceptionHandler
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
        // UserCountryNotAllowed is tested before the general SelvemexSDKError case, so it leads to
        // Retry; any other SelvemexSDKError is wrapped in SDKError, and every other throwable
        // leads to Dismiss.
        this.viewModel.getNavigationEvents().setValue(th instanceof SelvemexSDKError.UserCountryNotAllowed ? ProductPurchaseState.Retry.INSTANCE : th instanceof SelvemexSDKError ? new ProductPurchaseState.SDKError((SelvemexSDKError) th) : ProductPurchaseState.Dismiss.INSTANCE);
    }
}
