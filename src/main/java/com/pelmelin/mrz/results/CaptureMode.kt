/*
 * Lists how a document image was captured: automatic, degraded, or manual.
 */
package com.pelmelin.mrz.results

import androidx.annotation.Keep

@Keep
enum class CaptureMode {

    AUTOMATIC,

    AUTOMATIC_DEGRADED,

    MANUAL
}
