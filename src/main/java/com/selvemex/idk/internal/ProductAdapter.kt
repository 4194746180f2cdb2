/*
 * Extends the profile product adapter so that each bound row reports a click with its item's
 * product purchase.
 */
package com.selvemex.idk.internal

internal class ProductAdapter(
    productType: UploadStatus,
    productDescriptionTextProvider: ProductDescriptionFormatter
) : com.selvemex.idk.profile.products.ProductAdapter(productType, productDescriptionTextProvider) {

    /**
     * While null, row clicks do nothing; it is read at click time, so it can be set after rows are
     * bound.
     */
    var onItemClick: ((CombinedProductPurchase) -> Unit)? = null

    override fun onBindViewHolder(holder: com.selvemex.idk.profile.products.ProductAdapter.ItemViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView.setOnClickListener { view ->
            onItemClick?.invoke(getItem(position).productPurchase)
        }
    }
}
