/*
 * Binds ResultPageMrzText items into a SingleTextBinding row as one line of readid_ocr_b text. It
 * uses the same fit-now-or-after-layout step as the MRZ label rows, here through
 * MrzTextFitListener. The color and the top margin are applied after the fitting decision. The
 * margin is set in both branches, so a recycled row never keeps a margin from an earlier item.
 */
package app.resultpage.view

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.resultpage.binding.SingleTextBinding
import app.util.fitText
import com.selvemex.R
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageMrzText

internal class MrzTextAdapter : ItemAdapter<ResultPageItem, RecyclerView.ViewHolder>(ResultPageMrzText::class.java) {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return MrzTextViewHolder(SingleTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        val viewHolder = holder as MrzTextViewHolder
        val mrzText = item as ResultPageMrzText

        viewHolder.binding.textView.text = mrzText.value
        // setLines(1) keeps the view exactly one line tall, whatever the length of the text.
        viewHolder.binding.textView.setLines(1)
        viewHolder.binding.textView.typeface =
            ResourcesCompat.getFont(viewHolder.binding.textView.context, R.font.readid_ocr_b)
        viewHolder.binding.textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            viewHolder.binding.textView.resources.getDimension(R.dimen.readid_text_size)
        )
        // Fitting runs now only if the view is laid out with no layout pending; otherwise the
        // listener calls fitText once, after the next layout change.
        if (ViewCompat.isLaidOut(viewHolder.binding.textView) && !viewHolder.binding.textView.isLayoutRequested) {
            fitText(viewHolder.binding.textView)
        } else {
            viewHolder.binding.textView.addOnLayoutChangeListener(MrzTextFitListener(viewHolder.binding.textView))
        }

        val color = mrzText.uiResources.get(
            viewHolder.binding.textView.context,
            mrzText.textColor ?: ReadIDColor.TEXT_COLOR
        )

        viewHolder.binding.textView.setTextColor(color)
        // The cast assumes the parent gives margin-capable layout params; the params object is
        // changed in place.
        val params = viewHolder.binding.textView.layoutParams as ViewGroup.MarginLayoutParams
        // With addTopMargin set, the row gets readid_margin_small above the line; without it, the
        // margin is cleared to 0.
        if (mrzText.addTopMargin) {
            params.topMargin =
                viewHolder.binding.textView.context.resources.getDimensionPixelSize(R.dimen.readid_margin_small)
        } else {
            params.topMargin = 0
        }
    }

    class MrzTextViewHolder(val binding: SingleTextBinding) : RecyclerView.ViewHolder(binding.root)
}
