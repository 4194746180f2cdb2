/*
 * Binds ResultPageMrzLabelText items into the same LabelTextBinding row as plain label text. The
 * value is shown on one line in the readid_ocr_b font, starting at the readid_text_size size, and
 * is then passed to fitText. fitText needs a laid-out view, so bindViewHolder either calls it at
 * once or defers it to a LabelTextFitListener, which runs on the next layout change and then
 * removes itself. The second label and the image are shown together, and only when the item has
 * both a bitmap and a second label resource. Every visibility is set on each bind, so recycled
 * rows start clean.
 */
package app.resultpage.view

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.resultpage.binding.LabelTextBinding
import app.util.fitText
import com.selvemex.R
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageMrzLabelText

internal class MrzLabelTextAdapter : ItemAdapter<ResultPageItem, RecyclerView.ViewHolder>(ResultPageMrzLabelText::class.java) {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return MrzLabelTextViewHolder(LabelTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        val viewHolder = holder as MrzLabelTextViewHolder
        val labelText = item as ResultPageMrzLabelText
        val resources = labelText.uiResources

        viewHolder.binding.tvLabel.setText(labelText.labelResId)
        viewHolder.binding.tvLabel.setTextColor(resources.get(viewHolder.binding.tvLabel.context, ReadIDColor.TEXT_COLOR))
        viewHolder.binding.tvValue.text = labelText.value
        // The content description repeats the value, so accessibility services get the same string
        // that is displayed.
        viewHolder.binding.tvValue.contentDescription = labelText.value
        viewHolder.binding.tvValue.typeface = ResourcesCompat.getFont(viewHolder.binding.tvValue.context,R.font.readid_ocr_b)
        viewHolder.binding.tvValue.setTextColor(
            resources.get(viewHolder.binding.tvValue.context,
                labelText.textColor ?: ReadIDColor.TEXT_COLOR
            )
        )
        viewHolder.binding.tvValue.maxLines = 1
        // The size is reset from the dimension on each bind, so fitText always starts from the
        // same value rather than whatever the recycled view last held.
        viewHolder.binding.tvValue.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            viewHolder.binding.tvValue.resources.getDimension(R.dimen.readid_text_size)
        )

        // Fit now only when the view already has a layout and none is pending; otherwise wait for
        // the next layout pass, because a new or re-measured view may not have its final width
        // yet.
        if (ViewCompat.isLaidOut(viewHolder.binding.tvValue) && !viewHolder.binding.tvValue.isLayoutRequested) {
            fitText(viewHolder.binding.tvValue)
        } else {
            viewHolder.binding.tvValue.addOnLayoutChangeListener(LabelTextFitListener(viewHolder.binding.tvValue))
        }
        viewHolder.binding.tvValue2.visibility = View.GONE

        // Both conditions are needed: a bitmap without a label resource, or a label resource
        // without a bitmap, hides both views.
        if (labelText.bitmap != null && labelText.label2ResId != 0) {
            viewHolder.binding.tvLabel2.setText(labelText.label2ResId)
            viewHolder.binding.tvLabel2.setTextColor(resources.get(viewHolder.binding.tvLabel2.context,ReadIDColor.TEXT_COLOR))
            viewHolder.binding.tvLabel2.visibility = View.VISIBLE
            viewHolder.binding.ivImage.setImageBitmap(labelText.bitmap)
            viewHolder.binding.ivImage.visibility = View.VISIBLE
        } else {
            viewHolder.binding.tvLabel2.visibility = View.GONE
            viewHolder.binding.ivImage.visibility = View.GONE
        }
        viewHolder.binding.separator.visibility = if (labelText.addTopDivider) View.VISIBLE else View.GONE
    }

    class MrzLabelTextViewHolder(val binding: LabelTextBinding) : RecyclerView.ViewHolder(binding.root)
}
