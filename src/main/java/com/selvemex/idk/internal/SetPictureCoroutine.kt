/*
 * Reads the cropped and full pictures from the args, each as the first value its flow emits with
 * upstream work on the IO dispatcher. It then publishes both, with the crop coordinates, as one
 * pair in the view model's zoom state.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.picturereview.picturezoom.PictureReviewZoomViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn

internal class SetPictureCoroutine(
    private val viewModel: PictureReviewZoomViewModel,
    private val args: PictureReviewArgs,
) {
    suspend operator fun invoke() {

        val cropBitmap = args.croppedPicture.flowOn(Dispatchers.IO).first()
        val coordinates = args.cropCoordinates
        // The two reads run one after the other, and the state is set only after both emit;
        // first() throws if a flow completes without a value.
        val fullBitmap = args.fullPicture.flowOn(Dispatchers.IO).first()

        viewModel.zoomState.value = PicturePair(
            cropBitmap = cropBitmap,
            cropCoordinates = coordinates,
            fullBitmap = fullBitmap,
        )
    }
}
