/*
 * Binds product rows through the shared ProductAdapter and adds a click action chosen by the
 * adapter's upload status, forwarding each click to the listener with the row's purchase.
 */
package com.selvemex.idk.profile.products

import android.view.View
import com.selvemex.idk.internal.ProductDescriptionFormatter
import com.selvemex.idk.internal.UploadStatus
import com.selvemex.idk.profile.WalletContainerViewModel.ProductActionListener

internal class ProductsAdapter(
    listener: ProductActionListener,
    productType: UploadStatus,
    productDescriptionTextProvider: ProductDescriptionFormatter
) :
    ProductAdapter(productType, productDescriptionTextProvider) {
    private val listener: ProductCallback = listener
    private val productType: UploadStatus = productType

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemView = holder.itemView
        // The click action depends on the position of the product type in its enum
        when (productType.ordinal) {
            // productType never changes for an adapter, so every row takes the same branch; any
            // ordinal other than 0, 1 or 2 leaves the row without a click listener set here.
            0, 1 -> {
                itemView.setOnClickListener { view ->
                    onItemClick(position, view)
                }
            }
            2 -> {
                itemView.setOnClickListener { view ->
                    onItemInfoClick(position, view)
                }
            }
        }
    }

    private fun onItemClick(position: Int, view: View) {
        // The cast throws if the item at this position is not an AdapterItem.
        val adapterItem = getItem(position) as AdapterItem
        // Always reports the enabled state as false; the clicked view is not used.
        listener.onProductEnabledChanged(adapterItem.productPurchase, false)
    }

    private fun onItemInfoClick(position: Int, view: View) {
        val adapterItem = getItem(position) as AdapterItem
        // Passes the row's current image state along with its purchase.
        listener.onProductChanged(adapterItem.productPurchase, adapterItem.imageState)
    }

}
