/*
 * Emits the one bitmap it was built with into whichever flow collector it is invoked with.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import kotlinx.coroutines.flow.FlowCollector

internal class PictureReviewPairCollector(
    private val bitmap: Bitmap,
) {
    suspend operator fun invoke(collector: FlowCollector<Bitmap>) {
        collector.emit(bitmap)
    }
}
