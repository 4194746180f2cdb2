package com.selvemex.idk.internal

import com.selvemex.idk.profile.products.ProductAdapter
import com.selvemex.sdk.Product
import com.selvemex.sdk.Purchase

/**
 * Names are compared case-insensitively (the SDK's Product carries no company name to break ties).
 */
internal fun List<CombinedProductPurchase>.sortProducts(): List<CombinedProductPurchase> {
    return sortedWith(
        compareBy<CombinedProductPurchase>({ it.product.name.uppercase() }),
    )
}

/**
 * Every returned entry has a null purchase, with one entry per product id. (The SDK's Product
 * carries no featured or hidden flag, so isRequestedInitially selects nothing more.)
 */
internal fun List<Product>.toProductEntries(isRequestedInitially: Boolean): List<CombinedProductPurchase> {
    val entityProducts = this
    val entityProductsWithoutPurchases = mutableListOf<Product>()

    for (entityProduct in entityProducts) {
        val purchases = entityProduct.purchases
        if (purchases == null || purchases.isEmpty()) {
            entityProductsWithoutPurchases.add(entityProduct)
        }
    }
    val plainProductsWithoutPurchases = entityProductsWithoutPurchases.map { entityProduct ->
        CombinedProductPurchase(entityProduct, null)
    }

    val isCompanyAudienceFilter = IsCompanyAudiencePredicate
    val purchases = mutableListOf<CombinedProductPurchase>()

    for (product in entityProducts) {
        // A product without purchases still gets one entry
        val productPurchases = if (product.purchases.isEmpty()) {
            listOf(CombinedProductPurchase(product, null))
        } else {
            product.purchases.map { purchase ->
                CombinedProductPurchase(product, purchase)
            }
        }
        purchases.addAll(productPurchases)
    }
    val productsByType = mutableListOf<CombinedProductPurchase>()

    for (productPurchase in purchases) {
        val product = productPurchase.product
        if (isCompanyAudienceFilter.invoke(product.targetAudience)) {
            productsByType.add(productPurchase)
        }
    }
    val predicate = { state: Purchase.State ->
        state == Purchase.State.REJECTED || state == Purchase.State.PENDING
    }
    // Only products with a REJECTED or PENDING purchase go in this list, one entry per such
    // purchase.
    val productsWithPurchases = entityProducts.filterPurchases(predicate)
    val combined = productsByType.plus(plainProductsWithoutPurchases)
    // This order sets the output order, because the map below keeps each id at the position of its
    // first occurrence. Products with matching purchases come first, then company-audience
    // entries, then products without purchases.
    val combinedValue = productsWithPurchases.plus(combined)

    // One entry per product id, the last occurrence wins
    val productMap = mutableMapOf<String, Product>()
    for (productPurchase in combinedValue) {
        val product = productPurchase.product
        productMap[product.id] = product
    }
    // The purchase is dropped here, so one product with three purchases still yields a single
    // entry.
    val indexedResolvedProducts = productMap.values.map { product ->
        CombinedProductPurchase(product, null)
    }

    return indexedResolvedProducts
}

/**
 * Flattens the list into product-purchase pairs and keeps those whose state passes the filter.
 * Products without purchases contribute nothing.
 */
internal fun List<Product>.filterPurchases(
    purchaseFilter: (Purchase.State) -> Boolean,
): List<CombinedProductPurchase> {
    val entityPurchases: MutableCollection<CombinedProductPurchase> = mutableListOf<CombinedProductPurchase>()

    for (entityProduct in this) {
        val wrappedList = entityProduct.purchases.map { purchase ->
            CombinedProductPurchase(entityProduct, purchase)
        }
        entityPurchases.addAll(wrappedList)
    }

    val result = mutableListOf<CombinedProductPurchase>()

    for (productPurchase in entityPurchases) {
        // A null purchase never matches, whatever the filter returns.
        if (productPurchase.purchase?.let { purchaseFilter.invoke(it.state) } == true) {
            result.add(productPurchase)
        }
    }
    return result
}

internal fun List<CombinedProductPurchase>.withImageState(
    imageStateByProductId: Map<String, ProductAdapter.ImageState>,
): List<ProductAdapter.AdapterItem> {
    // Products with no entry in the map show as Loading.
    return map { combinedItem ->
        ProductAdapter.AdapterItem(
            productPurchase = combinedItem,
            imageState = imageStateByProductId
                .getOrElse(combinedItem.product.id) { ProductAdapter.ImageState.Loading },
        )
    }
}

/**
 * The filter above in the call form (products, filter) that the purchase screen uses.
 */
internal object ProductFilters {
    fun filterPurchases(
        products: List<Product>,
        purchaseFilter: (Purchase.State) -> Boolean,
    ): List<CombinedProductPurchase> = products.filterPurchases(purchaseFilter)
}
