/*
 * Fills the header row of the driving licence table. Its three text columns get fixed string
 * resources, its text colour comes from the item's resources, and its image is hidden while
 * keeping its space. It inflates the same row layout as DrivingLicenceCategoryAdapter.
 * DrivingLicenceRowViewHolder, declared here, is the holder both adapters create and cast to.
 */
package app.resultpage.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.R
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.core.resultpage.model.ResultPageDrivingLicenceHeader
import com.pelmelin.core.resultpage.model.ResultPageItem

/**
 * The column titles above the driving licence categories: the category, its date of issue and
 * its date of expiry. The image column stays empty.
 */
class DrivingLicenceHeaderAdapter : ItemAdapter<ResultPageItem, RecyclerView.ViewHolder>(ResultPageDrivingLicenceHeader::class.java) {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The same layout as the category rows, so the header titles fall in the same views as the
        // category texts below.
        return DrivingLicenceRowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.readid_view_result_driving_licence_row, parent, false))
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        val viewHolder = holder as DrivingLicenceRowViewHolder
        val header = item as ResultPageDrivingLicenceHeader
        val color = header.uiResources.get(viewHolder.itemView.context, ReadIDColor.TEXT_COLOR)

        // INVISIBLE rather than GONE keeps the image's width, so the header texts start where the
        // category texts do.
        viewHolder.ivCategory.visibility = View.INVISIBLE
        viewHolder.tvCategory.setText(R.string.readid_driving_licence)
        viewHolder.tvDateOfIssue.setText(R.string.readid_date_of_issue)
        viewHolder.tvDateOfExpiry.setText(R.string.readid_date_of_expiry)
        // The colour is resolved on each bind from the header item's resources, in the same way as
        // for category rows.
        for (textView in listOf(viewHolder.tvCategory, viewHolder.tvDateOfIssue, viewHolder.tvDateOfExpiry)) {
            textView.setTextColor(color)
        }
    }
}

/**
 * One row of the driving licence table (res/layout/readid_view_result_driving_licence_row.xml).
 */
class DrivingLicenceRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * requireViewById throws IllegalArgumentException when an id is missing, so a row layout
     * without these four views fails when the holder is created rather than when it is bound.
     */
    val ivCategory: android.widget.ImageView = ViewCompat.requireViewById(view, R.id.ivCategory)
    val tvCategory: TextView = ViewCompat.requireViewById(view, R.id.tvCategory)
    val tvDateOfIssue: TextView = ViewCompat.requireViewById(view, R.id.tvDateOfIssue)
    val tvDateOfExpiry: TextView = ViewCompat.requireViewById(view, R.id.tvDateOfExpiry)
}
