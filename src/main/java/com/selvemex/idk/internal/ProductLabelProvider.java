/*
 * Supplies display strings for a product: price, title and subtitle, plus a title and subtitle for
 * a product together with a purchase.
 */
package com.selvemex.idk.internal;

import com.selvemex.sdk.Product;
import com.selvemex.sdk.Purchase;

public interface ProductLabelProvider {
    String getProductPrice(Product product);

    String getProductSubtitle(Product product);

    String getProductTitle(Product product);

    String getPurchaseSubtitle(Product product, Purchase purchase);

    String getPurchaseTitle(Product product, Purchase purchase);
}
