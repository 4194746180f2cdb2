/*
 * Fills one row of the driving licence table from a category item. The pictogram is shown when the
 * item has one, the name serves as both the text and the image description, the issue and expiry
 * dates follow, and the text colour is taken from the item's resources. The row layout and
 * DrivingLicenceRowViewHolder are shared with DrivingLicenceHeaderAdapter, so both kinds of row
 * have the same four views.
 */
package app.resultpage.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.R
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.core.resultpage.model.ResultPageDrivingLicenceCategory
import com.pelmelin.core.resultpage.model.ResultPageItem

/**
 * One driving licence category: its pictogram (none for an image id of 0), name and dates.
 */
class DrivingLicenceCategoryAdapter : ItemAdapter<ResultPageItem, RecyclerView.ViewHolder>(ResultPageDrivingLicenceCategory::class.java) {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return DrivingLicenceRowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.readid_view_result_driving_licence_row, parent, false))
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        // The casts assume that the holder came from createViewHolder and that the item is of the
        // class given to ItemAdapter; anything else throws ClassCastException.
        val viewHolder = holder as DrivingLicenceRowViewHolder
        val category = item as ResultPageDrivingLicenceCategory
        val color = category.uiResources.get(viewHolder.itemView.context, ReadIDColor.TEXT_COLOR)

        // Holders are reused, so both branches set the image; INVISIBLE rather than GONE keeps the
        // image's space in the row.
        if (category.imageResId != 0) {
            viewHolder.ivCategory.setImageResource(category.imageResId)
            viewHolder.ivCategory.visibility = View.VISIBLE
        } else {
            viewHolder.ivCategory.setImageDrawable(null)
            viewHolder.ivCategory.visibility = View.INVISIBLE
        }
        // Set even when no pictogram shows, which leaves the name as the description of an
        // invisible view.
        viewHolder.ivCategory.contentDescription = category.name
        viewHolder.tvCategory.text = category.name
        viewHolder.tvDateOfIssue.text = category.dateOfIssuance
        viewHolder.tvDateOfExpiry.text = category.dateOfExpiry
        // The colour is set on each bind from this item's resources, so a reused row never keeps
        // an earlier item's colour.
        for (textView in listOf(viewHolder.tvCategory, viewHolder.tvDateOfIssue, viewHolder.tvDateOfExpiry)) {
            textView.setTextColor(color)
        }
    }
}
