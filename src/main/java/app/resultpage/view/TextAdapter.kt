/*
 * Binds ResultPageText items into a SingleTextBinding row, showing one string resource in
 * TEXT_COLOR from the item's uiResources.
 */
package app.resultpage.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resultpage.binding.SingleTextBinding
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageText

class TextAdapter : ItemAdapter<ResultPageItem, RecyclerView.ViewHolder>(ResultPageText::class.java) {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TextViewHolder(SingleTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        val viewHolder = holder as TextViewHolder
        val text = item as ResultPageText

        // Unlike the label adapter, there is no zero-id fallback, so valueResId must name an
        // existing string or getString throws Resources.NotFoundException.
        viewHolder.binding.textView.text = viewHolder.binding.textView.context.getString(text.valueResId)
        // Only the default text color is used; the item cannot override it here.
        viewHolder.binding.textView.setTextColor(
            text.uiResources.get(
                viewHolder.binding.textView.context,
                ReadIDColor.TEXT_COLOR
            )
        )
    }

    class TextViewHolder(val binding: SingleTextBinding) : RecyclerView.ViewHolder(binding.root)
}
