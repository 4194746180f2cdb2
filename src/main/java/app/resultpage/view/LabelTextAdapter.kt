/*
 * Binds ResultPageLabelText items into a LabelTextBinding row with a label, a primary value and an
 * optional secondary value, each colored through the item's uiResources. createViewHolder inflates
 * the row without attaching it to the parent. bindViewHolder sets every text, color and visibility
 * on each call, so a recycled holder never keeps state from the item it showed before.
 */
package app.resultpage.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resultpage.binding.LabelTextBinding
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageLabelText

class LabelTextAdapter : ItemAdapter<ResultPageItem, RecyclerView.ViewHolder>(ResultPageLabelText::class.java) {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return LabelTextViewHolder(LabelTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        // Both casts assume the holder came from createViewHolder and the item is a
        // ResultPageLabelText; anything else throws ClassCastException.
        val viewHolder = holder as LabelTextViewHolder
        val labelText = item as ResultPageLabelText

        // This one resolved color is shared by the label and the secondary value; only the primary
        // value can use a different color, through valueColor.
        val color = labelText.uiResources.get(
            viewHolder.binding.root.context,
            ReadIDColor.TEXT_COLOR
        )

        // Label
        labelText.labelArgument?.let {
            // With an argument, the label resource is used as a format string: a label of "Page
            // %1$s" with argument 2 reads "Page 2".
            viewHolder.binding.tvLabel.text = viewHolder.binding.tvLabel.context.getString(
                labelText.labelResId,
                labelText.labelArgument
            )
        } ?: run {
            viewHolder.binding.tvLabel.setText(labelText.labelResId)
        }
        viewHolder.binding.tvLabel.setTextColor(color)

        // Primary value
        if (labelText.valueResId != 0) {
            viewHolder.binding.tvValue.setText(labelText.valueResId)
        } else {
            viewHolder.binding.tvValue.text = labelText.value
        }
        viewHolder.binding.tvValue.setTextColor(
            labelText.uiResources.get(
                viewHolder.binding.tvValue.context,
                labelText.valueColor ?: ReadIDColor.TEXT_COLOR
            )
        )

        // Secondary value
        if (labelText.value2ResId != 0) {
            viewHolder.binding.tvValue2.setText(labelText.value2ResId)
        } else {
            viewHolder.binding.tvValue2.text = labelText.value2
        }
        viewHolder.binding.tvValue2.setTextColor(color)
        // Null or empty secondary text collapses the view, so rows without it take no space.
        viewHolder.binding.tvValue2.visibility = if (viewHolder.binding.tvValue2.text.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // tvLabel2 and ivImage are not used by this row type and are hidden on every bind.
        viewHolder.binding.tvLabel2.visibility = View.GONE
        viewHolder.binding.ivImage.visibility = View.GONE
        viewHolder.binding.separator.visibility = if (labelText.addTopDivider) View.VISIBLE else View.GONE
    }

    class LabelTextViewHolder(val binding: LabelTextBinding) : RecyclerView.ViewHolder(binding.root)
}
