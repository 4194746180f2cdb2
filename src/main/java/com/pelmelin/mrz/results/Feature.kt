/*
 * Holds one captured feature's required flag, its check outcome and an optional image; the nested
 * enum gives three outcomes.
 */
package com.pelmelin.mrz.results

import android.graphics.Bitmap
import androidx.annotation.Keep

@Keep
class Feature internal constructor(

    /**
     * Returns whether this feature is required.
     */
    val isRequired: Boolean,

    val result: Result,

    val image: Bitmap?
) {
    @Keep
    enum class Result {

        PASSED,

        FAILED,

        DEGRADED
    }
}
