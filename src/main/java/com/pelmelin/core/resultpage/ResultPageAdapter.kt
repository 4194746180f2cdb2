/*
 * Shows a mixed list of result items in a RecyclerView by handing each item to one of a fixed list
 * of item adapters. A position's view type is the index of the first adapter whose itemClass
 * equals the item's exact runtime class. Both onCreateViewHolder and onBindViewHolder look their
 * adapter up by that same index. Setting data swaps in the whole list and redraws every row.
 */
package com.pelmelin.core.resultpage

import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import app.resultpage.view.DrivingLicenceCategoryAdapter
import app.resultpage.view.DrivingLicenceHeaderAdapter
import app.resultpage.view.ImageAdapter
import app.resultpage.view.ItemAdapter
import app.resultpage.view.LabelTextAdapter
import app.resultpage.view.MrzLabelTextAdapter
import app.resultpage.view.MrzTextAdapter
import app.resultpage.view.SectionHeaderAdapter
import app.resultpage.view.TextAdapter
import com.pelmelin.core.fragments.BaseFragment
import com.pelmelin.core.resultpage.model.ResultPageItem

@Keep
class ResultPageAdapter(baseFragment: BaseFragment): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Compares exact classes, so an item whose class no adapter lists, a subclass included, throws
     * IllegalStateException.
     */
    private fun getAdapterIndex(position: Int): Int {
        val objectToFind = data[position] as Any

        val index = adapters
            .indexOfFirst { it.itemClass == objectToFind::class.java }

        if (index < 0) {
            throw IllegalStateException("No adapter found for object of type: ${objectToFind::class.java}")
        }

        return index
    }

    /**
     * List order sets the view type numbers, so reordering changes which index each item type maps
     * to.
     */
    private var adapters: List<ItemAdapter<out ResultPageItem, out RecyclerView.ViewHolder>> = arrayOf(
        SectionHeaderAdapter(),
        LabelTextAdapter(),
        TextAdapter(),
        ImageAdapter(baseFragment),
        MrzLabelTextAdapter(),
        MrzTextAdapter(),
        DrivingLicenceHeaderAdapter(),
        DrivingLicenceCategoryAdapter()
        ).toList()

    var data = emptyList<ResultPageItem>()
        set(value) {
            field = value
            // Every row is rebound; no diffing is done.
            notifyDataSetChanged()
        }

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int) = getAdapterIndex(position)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adapter = adapters[getAdapterIndex(position)]

        val item = data[position]

        // The cast lets an out-projected adapter take the item; it relies on the class match
        // above.
        @Suppress("UNCHECKED_CAST")
        (adapter as ItemAdapter<ResultPageItem, RecyclerView.ViewHolder>).bindViewHolder(holder, item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = adapters[viewType].createViewHolder(parent)

}
