/*
 * Plain enum of four manual input modes, with no behaviour of its own.
 */
package com.pelmelin.core.configuration

import androidx.annotation.Keep

@Keep
enum class ManualInputMode {
    NONE,
    MRZ_ONLY,
    CAN_ONLY,
    ALL
}
