/*
 * Binds ResultPageSectionHeader items into a header row. Its layout is inflated by resource id and
 * then bound, rather than inflated through the binding class. The text color falls back to
 * SECTION_HEADER_TEXT_COLOR when the item sets none, while the background always uses
 * SECTION_HEADER_BACKGROUND_COLOR. Both colors are looked up through the item's uiResources with
 * the view's context.
 */
package app.resultpage.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resultpage.binding.SectionHeaderBinding
import com.selvemex.R
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader

class SectionHeaderAdapter : ItemAdapter<ResultPageItem, RecyclerView.ViewHolder>(ResultPageSectionHeader::class.java) {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return SectionHeaderViewHolder(
            SectionHeaderBinding.bind(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.readid_view_result_section_header, parent, false)
            )
        )
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        // The casts throw ClassCastException if a holder or item of another type is passed.
        val viewHolder = holder as SectionHeaderViewHolder
        val sectionHeader = item as ResultPageSectionHeader

        viewHolder.binding.textView.setTextColor(
            sectionHeader.uiResources.get(
                viewHolder.binding.textView.context,
                sectionHeader.textColor ?: ReadIDColor.SECTION_HEADER_TEXT_COLOR
            )
        )
        viewHolder.binding.textView.setBackgroundColor(
            sectionHeader.uiResources.get(
                viewHolder.binding.textView.context,
                ReadIDColor.SECTION_HEADER_BACKGROUND_COLOR
            )
        )
        // The title comes only from a string resource id; there is no plain-text fallback.
        viewHolder.binding.textView.setText(sectionHeader.titleResId)
    }

    class SectionHeaderViewHolder(val binding: SectionHeaderBinding) : RecyclerView.ViewHolder(binding.root)
}
