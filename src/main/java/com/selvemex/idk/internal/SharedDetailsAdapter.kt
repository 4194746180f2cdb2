/*
 * Shows shared attribute details as a RecyclerView list of DDYListItem rows, each with a label, a
 * value and a loading indicator. ListAdapter diffs each submitted list with DiffCallback, and
 * binding marks the final row differently from the others.
 */
package com.selvemex.idk.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.idk.R
import com.selvemex.uicomponents.sdk.list.DDYListItem

internal class SharedDetailsAdapter :
    ListAdapter<ShareableAttributeDetailsUiModel, SharedDetailsAdapter.SharedDetailsViewHolder>(
        DiffCallback
    ) {

    object DiffCallback : DiffUtil.ItemCallback<ShareableAttributeDetailsUiModel>() {

        override fun areItemsTheSame(
            oldItem: ShareableAttributeDetailsUiModel,
            newItem: ShareableAttributeDetailsUiModel,
        ): Boolean {
            // Rows are matched by label, so two items that share a label are treated as one item
            // moving or changing.
            return oldItem.label == newItem.label
        }

        override fun areContentsTheSame(
            oldItem: ShareableAttributeDetailsUiModel,
            newItem: ShareableAttributeDetailsUiModel,
        ): Boolean {
            // Content equality uses the model's equals, and any difference triggers a rebind.
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharedDetailsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.idk_item_shared_details, parent, false)
            ?: throw NullPointerException("rootView")
        // The layout root must be a DDYListItem, or this cast throws ClassCastException; the same
        // view serves as both root and listItem of the binding.
        val listItem = view as DDYListItem
        return SharedDetailsViewHolder(
            ListItemPairBinding(listItem, listItem)
        )
    }

    override fun onBindViewHolder(holder: SharedDetailsViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.binding.listItem.apply {
            label = item.label
            description = item.value
            if (item.loading) {
                startLoading()
            } else {
                stopLoading()
            }
            // Example: with three items, positions 0 and 1 call onItemAddedBelow and position 2
            // calls markLast.
            if (holder.adapterPosition != this@SharedDetailsAdapter.currentList.lastIndex) {
                onItemAddedBelow()
            } else {
                markLast()
            }
        }
    }

    inner class SharedDetailsViewHolder(binding: ListItemPairBinding) :
        RecyclerView.ViewHolder(binding.root) {

        val binding = ViewBindingHolder<ListItemPairBinding>().apply {
            this.binding = binding
        }
    }
}
