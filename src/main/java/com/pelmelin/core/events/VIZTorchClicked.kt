/*
 * Marker event named viz_torch_clicked; it adds no attributes.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep

@Keep
class VIZTorchClicked : ReadIDEvent(NAME) {
    @Keep
    companion object {
        const val NAME = "viz_torch_clicked"
    }
}
