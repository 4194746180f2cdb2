/*
 * Enumerates thirteen NFC antenna positions on a device, twelve on the back and one on the front,
 * each tagged with a numeric index.
 */
package nl.galtatia.nfclocation

import androidx.annotation.Keep

@Keep
enum class DeviceNFCLocation(val index: Int) {
    BACK_TOP_LEFT(1),
    BACK_TOP_MIDDLE(2),
    BACK_TOP_RIGHT(3),
    BACK_ABOVE_MIDDLE_LEFT(4),
    BACK_ABOVE_MIDDLE(5),
    BACK_ABOVE_MIDDLE_RIGHT(6),
    BACK_MIDDLE_LEFT(7),
    BACK_MIDDLE(8),
    BACK_MIDDLE_RIGHT(9),
    BACK_BOTTOM_LEFT(10),
    BACK_BOTTOM_MIDDLE(11),
    BACK_BOTTOM_RIGHT(12),
    FRONT_TOP_LEFT(13);

    @Keep
    companion object {
        @JvmStatic
        fun locationAtIndex(index: Int): DeviceNFCLocation? {
            // Linear search over all constants; an index outside 1 to 13, such as 0 or 14, yields
            // null.
            return values().let { it.find { location -> location.index == index } }
        }
    }
}
