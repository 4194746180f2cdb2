/*
 * Finds the first pair whose second component equals the given flow and opens its review on the
 * view. If none matches, nothing happens.
 */
package com.selvemex.idk.internal

import android.widget.ImageView
import kotlinx.coroutines.flow.Flow

internal class CroppedPictureApplier(private val croppedPictures: List<PictureReviewPair>, private val presenter: PictureReviewBaseFragment) : (ImageView, Flow<*>) -> Unit {
    override fun invoke(view: ImageView, croppedPicture: Flow<*>) {
        croppedPictures.firstOrNull { (_, cp) -> cp == croppedPicture }
            ?.let { pair -> presenter.openReview(view, pair) }
    }
}
