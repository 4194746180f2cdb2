/*
 * Shows products and their purchases as RecyclerView rows, each a DDYListItem whose label is the
 * product name, whose description depends on the adapter's UploadStatus, and whose icon follows an
 * ImageState. Lists given to the ListAdapter are diffed with AdapterItemCallback.
 * onCreateViewHolder builds a full-width list item. onBindViewHolder fills the text, hands the
 * icon state to ItemBinder and then marks whether the row is the last one.
 */
package com.selvemex.idk.profile.products

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.idk.R
import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.idk.internal.ProductDescriptionFormatter
import com.selvemex.idk.internal.ProductLabelProvider
import com.selvemex.idk.internal.UploadStatus
import com.selvemex.sdk.Product
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.list.BaseListItemView
import com.selvemex.uicomponents.sdk.list.BaseListItemView.IconStyle.BorderedIconStyle
import com.selvemex.uicomponents.sdk.list.DDYListItem

/**
 * productType decides which label-provider method fills each row's description, and the same value
 * is given to every view holder this adapter creates.
 */
internal abstract class ProductAdapter(
    private val productType: UploadStatus,
    productDescriptionTextProvider: ProductDescriptionFormatter
) : ListAdapter<ProductAdapter.AdapterItem, ProductAdapter.ItemViewHolder>(ProductAdapter.AdapterItemCallback()) {

    /**
     * One row holds the product with its optional purchase plus the icon state; because it is a
     * data class, a change in image state alone makes areContentsTheSame false and the row is
     * rebound.
     */
    data class AdapterItem(val productPurchase: CombinedProductPurchase, val imageState: ImageState)

    /**
     * Placeholder shows a named font icon, Loading clears every icon field, and Loaded is the only
     * state that draws a bitmap with a border.
     */
    sealed interface ImageState {
        object Placeholder : ImageState
        object Loading : ImageState
        data class Loaded(val bitmap: Bitmap) : ImageState
    }

    /**
     * The ProductDescriptionFormatter argument is assigned straight to a ProductLabelProvider
     * field, so it has to be a subtype of it for this to compile.
     */
    private val descriptionTextProvider: ProductLabelProvider = productDescriptionTextProvider

    class AdapterItemCallback : DiffUtil.ItemCallback<AdapterItem>() {
        override fun areItemsTheSame(oldItem: AdapterItem, newItem: AdapterItem): Boolean {
            // Rows are the same entry only when both product ids and purchase ids match, so the
            // same product with and without a purchase counts as two different items, while two
            // rows without a purchase match on null == null.
            return oldItem.productPurchase.product.id == newItem.productPurchase.product.id &&
                oldItem.productPurchase.purchase?.id == newItem.productPurchase.purchase?.id
        }

        override fun areContentsTheSame(oldItem: AdapterItem, newItem: AdapterItem): Boolean {
            // Data class equality compares the purchase and the image state together, so a Loaded
            // holding a different Bitmap counts as new content unless the bitmaps are equal.
            return oldItem == newItem
        }
    }

    /**
     * Keeps the list item and the values that onBindViewHolder reads to choose the description
     * text.
     */
    class ItemViewHolder(
        context: Context,
        val productType: UploadStatus,
        val listItem: DDYListItem,
        val descriptionTextProvider: ProductLabelProvider
    ) : RecyclerView.ViewHolder(listItem) {

        /**
         * Applies an ImageState to a list item by setting the style and icon fields in each
         * branch.
         */
        object ItemBinder {
            fun bind(
                view: BaseListItemView,
                state: ImageState,
                iconShapedSize: BorderedIconStyle.IconSize
            ) {
                val context = view.context
                when (state) {
                    ImageState.Placeholder -> {
                        view.setStyleAndBackground(
                            newStyle = BorderedIconStyle.RoundedIconStyle(size = iconShapedSize),
                            backgroundColor = context.getColor(R.color.ddySeparatorColor)
                        )
                        // Clears any earlier bitmap, because recycled views may still show a logo
                        // from another row.
                        view.iconDrawable = null
                        view.iconType = FontIcon.FontType.DIGIDENTICONS
                        view.iconName = "squares"
                        view.useImageIcon = false
                        // updateIcon is called only after all four icon fields are set, so it sees
                        // the whole new combination.
                        view.updateIcon()
                    }
                    ImageState.Loading -> {
                        view.setStyleAndBackground(
                            newStyle = BorderedIconStyle.RoundedIconStyle(size = iconShapedSize),
                            backgroundColor = context.getColor(R.color.ddySeparatorColor)
                        )
                        view.iconDrawable = null
                        // Unlike Placeholder, Loading clears the font type and name and sets
                        // useImageIcon to true, leaving the image slot empty until a bitmap
                        // arrives.
                        view.iconType = null
                        view.iconName = null
                        view.useImageIcon = true
                        view.updateIcon()
                    }
                    is ImageState.Loaded -> {
                        // Only the loaded state adds a border, and its width is the ddyBorderWidth
                        // dimension cut to whole pixels by toInt.
                        view.setStyleWithBorder(
                            newStyle = BorderedIconStyle.RoundedIconStyle(size = iconShapedSize),
                            borderColor = context.getColor(R.color.ddySeparatorColor),
                            borderWidth = context.resources.getDimension(R.dimen.ddyBorderWidth).toInt(),
                            backgroundColor = context.getColor(R.color.ddySeparatorColor)
                        )
                        // Wrapping the bitmap with the view's resources gives the drawable the
                        // screen's density.
                        view.setIconDrawable(
                            BitmapDrawable(
                                view.context.resources,
                                state.bitmap
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Being final, this cannot be overridden by subclasses; the layout params make each row as
     * wide as the parent and as tall as its content.
     */
    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val context = parent.context
        val listItem = DDYListItem(context, null).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return ItemViewHolder(context, productType, listItem, descriptionTextProvider)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val productPurchase = getItem(position)

        holder.listItem.label = productPurchase.productPurchase.product.name
        // IN_PROGRESS always uses the product title, while COMPLETED and AVAILABLE use
        // purchase-specific text only when a purchase exists and the product targets COMPANY, and
        // product-level text otherwise.
        holder.listItem.description = when (holder.productType) {
            UploadStatus.IN_PROGRESS -> holder.descriptionTextProvider.getProductTitle(productPurchase.productPurchase.product)
            UploadStatus.COMPLETED ->
                if (productPurchase.productPurchase.purchase != null && productPurchase.productPurchase.product.targetAudience == Product.TargetAudience.COMPANY) {
                    // The !! is reached only after the null check in the same condition has
                    // passed.
                    holder.descriptionTextProvider.getPurchaseTitle(productPurchase.productPurchase.product, productPurchase.productPurchase.purchase!!)
                } else {
                    holder.descriptionTextProvider.getProductPrice(productPurchase.productPurchase.product)
                }
            UploadStatus.AVAILABLE ->
                if (productPurchase.productPurchase.purchase != null && productPurchase.productPurchase.product.targetAudience == Product.TargetAudience.COMPANY) {
                    holder.descriptionTextProvider.getPurchaseSubtitle(productPurchase.productPurchase.product, productPurchase.productPurchase.purchase!!)
                } else {
                    holder.descriptionTextProvider.getProductSubtitle(productPurchase.productPurchase.product)
                }
        }

        // Every row uses the LARGE icon size.
        val iconShapedSize = BorderedIconStyle.IconSize.LARGE
        ItemViewHolder.ItemBinder.bind(holder.listItem, productPurchase.imageState, iconShapedSize)

        // With itemCount 3, positions 0 and 1 get onItemAddedBelow and position 2 gets markLast.
        if (position != itemCount - 1) {
            holder.listItem.onItemAddedBelow()
        } else {
            holder.listItem.markLast()
        }
    }
}
