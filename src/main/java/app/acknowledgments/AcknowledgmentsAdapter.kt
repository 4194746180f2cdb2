/*
 * Shows acknowledgment items in a RecyclerView, each row inflated from item_acknowledgment and
 * bound through ScriptSet. The list arrives through submitList, and the diff callback decides
 * which rows change. Binding copies label and description into the row and shows or hides its
 * divider depending on whether the row is last.
 */
package app.acknowledgments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ScriptSet
import app.uimodel.AcknowledgmentUiModel
import com.selvemex.R

internal class AcknowledgmentsAdapter :
    ListAdapter<AcknowledgmentUiModel, AcknowledgmentsAdapter.AcknowledgmentViewHolder>(
        AcknowledgmentDiffCallback
    ) {

    override fun onBindViewHolder(holder: AcknowledgmentViewHolder, position: Int) {
        with(holder) {
            getItem(position).let { acknowledgment ->
                binding.listItem.apply {
                    label = acknowledgment.label
                    description = acknowledgment.description

                    // Only the final row hides its divider: with three items, positions 0 and 1
                    // show it and position 2 gets GONE.
                    if (holder.adapterPosition != currentList.lastIndex) {
                        dividerView.visibility = View.VISIBLE
                    } else {
                        dividerView.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AcknowledgmentViewHolder {
        return AcknowledgmentViewHolder(
            ScriptSet.bind(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_acknowledgment, parent, false
                )
            )
        )
    }

    object AcknowledgmentDiffCallback : DiffUtil.ItemCallback<AcknowledgmentUiModel>() {
        override fun areContentsTheSame(
            oldItem: AcknowledgmentUiModel,
            newItem: AcknowledgmentUiModel
        ): Boolean {
            // Contents count as unchanged only when the two models are equal, so any change in
            // label or description rebinds the row.
            return oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: AcknowledgmentUiModel,
            newItem: AcknowledgmentUiModel
        ): Boolean {
            // Rows are matched by label alone, so two entries with the same label are treated as
            // the same item when diffing.
            return oldItem.label == newItem.label
        }
    }

    inner class AcknowledgmentViewHolder(val binding: ScriptSet) :
        RecyclerView.ViewHolder(binding.root)
}
