/*
 * Maps a device's NFC antenna location to touch point offsets given as fractions, one per axis. On
 * X, left back locations give 0.2, while right back locations and FRONT_TOP_LEFT give -0.2. On Y,
 * top locations give -0.43, above-middle ones -0.325 and bottom ones 0.3. Any location not listed
 * for an axis gets 0 on that axis.
 */
package app.nfc.animation

import com.pelmelin.core.animations.TouchPointLocation
import nl.galtatia.nfclocation.DeviceNFCLocation
import nl.galtatia.nfclocation.DeviceNFCLocation.*

class NfcTouchPointLocation(val location: DeviceNFCLocation) : TouchPointLocation {

    override val offsetXPercentage: Float
        get() {
            return when (location) {
                BACK_TOP_LEFT, BACK_ABOVE_MIDDLE_LEFT, BACK_MIDDLE_LEFT, BACK_BOTTOM_LEFT ->
                    0.2f

                BACK_TOP_RIGHT, BACK_ABOVE_MIDDLE_RIGHT, BACK_MIDDLE_RIGHT, BACK_BOTTOM_RIGHT,
                FRONT_TOP_LEFT ->
                    -0.2f

                else ->
                    0.0f
            }
        }
    override val offsetYPercentage: Float
        get() {
            return when (location) {
                BACK_TOP_LEFT, BACK_TOP_RIGHT, FRONT_TOP_LEFT, BACK_TOP_MIDDLE ->
                    -0.43f

                BACK_ABOVE_MIDDLE_LEFT, BACK_ABOVE_MIDDLE_RIGHT, BACK_ABOVE_MIDDLE ->
                    -0.325f

                BACK_BOTTOM_LEFT, BACK_BOTTOM_RIGHT, BACK_BOTTOM_MIDDLE ->
                    0.3f

                else ->
                    0.0f
            }
        }

}
