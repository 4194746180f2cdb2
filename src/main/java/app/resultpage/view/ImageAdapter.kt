package app.resultpage.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.R
import com.pelmelin.core.fragments.BaseFragment
import com.pelmelin.core.fragments.ImageFragment
import com.pelmelin.core.resultpage.model.ResultPageImage
import com.pelmelin.core.resultpage.model.ResultPageItem

/**
 * Binds a result image at its given size. A tap opens the zoomable ImageFragment with the same
 * bitmap, the row's image view serving as the shared element of the transition.
 */
class ImageAdapter(private val fragment: BaseFragment) : ItemAdapter<ResultPageItem, RecyclerView.ViewHolder>(ResultPageImage::class.java) {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.readid_view_result_image, parent, false) as ImageView)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        val imageView = (holder as ImageViewHolder).imageView
        val image = item as ResultPageImage
        val resources = imageView.resources

        // A resource id of 0 keeps the size of the layout (wrap content).
        val layoutParams = imageView.layoutParams
        layoutParams.width = if (image.widthResId != 0) resources.getDimensionPixelSize(image.widthResId) else ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = if (image.heightResId != 0) resources.getDimensionPixelSize(image.heightResId) else ViewGroup.LayoutParams.WRAP_CONTENT
        imageView.layoutParams = layoutParams

        imageView.setImageBitmap(image.bitmap)
        imageView.contentDescription = if (image.contentDescriptionResId != 0) resources.getString(image.contentDescriptionResId) else null
        imageView.transitionName = image.transitionName
        imageView.setOnClickListener {
            ImageFragment.show(fragment.activity, image.bitmap, image.contentDescriptionResId, imageView, image.screenName)
        }
    }

    class ImageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
