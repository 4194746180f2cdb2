/*
 * Receives notifications about a CombinedProductPurchase: one method reports a change paired with
 * its adapter ImageState, the other reports a change of its enabled flag.
 */
package com.selvemex.idk.profile.products;

import com.selvemex.idk.internal.CombinedProductPurchase;
import com.selvemex.idk.profile.products.ProductAdapter.ImageState;

public interface ProductCallback {
    void onProductChanged(CombinedProductPurchase combinedProductPurchase, ImageState imageState);

    void onProductEnabledChanged(CombinedProductPurchase combinedProductPurchase, boolean enabled);
}
