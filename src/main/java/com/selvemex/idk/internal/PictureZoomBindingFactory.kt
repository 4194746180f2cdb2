/*
 * Inflates the picture-zoom layout, checks that its cropped ImageView and full PhotoView exist,
 * and builds a PhotoViewBinding from them and the root.
 */
package com.selvemex.idk.internal

import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.github.chrisbanes.photoview.PhotoView

internal class PictureZoomBindingFactory(
    private val inflater: LayoutInflater
) : () -> PhotoViewBinding {

    override fun invoke(): PhotoViewBinding {
        val rootView = inflater.inflate(R.layout.idk_fragment_picture_zoom, null, false)

        // The layout must contain both views, otherwise the missing one is reported
        var id = R.id.cropped_picture_image_view
        val croppedPictureImageView = ViewBindings.findChildViewById<ImageView>(rootView, id)
        // id tracks the view last looked up, so if the cropped view exists but the PhotoView does
        // not, the error names full_picture_zoom_photo_view.
        if (croppedPictureImageView != null) {
            id = R.id.full_picture_zoom_photo_view
            val fullPictureZoomView = ViewBindings.findChildViewById<PhotoView>(rootView, id)
            if (fullPictureZoomView != null) {
                val root = rootView as ConstraintLayout
                // The root layout is passed twice, as the binding's root and as its last field.
                return PhotoViewBinding(root, croppedPictureImageView, fullPictureZoomView, root)
            }
        }
        val missingId = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

}
