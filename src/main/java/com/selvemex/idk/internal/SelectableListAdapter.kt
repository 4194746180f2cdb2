/*
 * Shows each item of a fixed list as a full-width list value row. Subclasses fill in each row
 * through bindItem, and a tap on a row reports that row's item to onSelect.
 */
package com.selvemex.idk.internal

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.uicomponents.sdk.list.DDYListValueItem

internal abstract class SelectableListAdapter<T> (private val items: List<T>, private val onSelect: (T) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val listItem = DDYListValueItem(parent.context)
        listItem.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ListValueViewHolder(listItem)
    }

    abstract fun bindItem(listItem: DDYListValueItem, item: T)

    private fun onItemClicked(item: T, view: View) = onSelect(item)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ListValueViewHolder
        // instances.
        this.onBindViewHolder(holder as ListValueViewHolder, position)
    }

    private fun onBindViewHolder(holder: ListValueViewHolder, index: Int) {
        val item = items[index]
        // The listener is replaced on every bind, so a recycled row reports the item it now shows.
        holder.listItem.setOnClickListener { onItemClicked(item, it) }

        // Every row except the last gets onItemAddedBelow, and the last gets markLast. For
        // example, with three items, rows 0 and 1 get onItemAddedBelow and row 2 gets markLast.
        if (index != items.lastIndex) {
            holder.listItem.onItemAddedBelow()
        } else {
            holder.listItem.markLast()
        }

        bindItem(holder.listItem, item)
    }

    override fun getItemCount() = items.size
}
