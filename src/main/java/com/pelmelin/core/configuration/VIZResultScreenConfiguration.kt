package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Options for the VIZ Result Screen. Every show switch starts false and the data mode starts at
 * ALL. The JvmName annotations keep Java getters named as the properties, for example
 * shouldShowMRZImage().
 */
@Keep
class VIZResultScreenConfiguration {

    /**
     * JvmName keeps the acronym upper case for Java callers: getVIZResultDataMode and
     * setVIZResultDataMode.
     */
    @get:JvmName("getVIZResultDataMode")
    @set:JvmName("setVIZResultDataMode")
    var vizResultDataMode: VIZResultDataMode = VIZResultDataMode.ALL

    /**
     * Switch to enable/disable showing MRZ image on VIZ Result Screen.
     */
    @get:JvmName("shouldShowMRZImage")
    var shouldShowMRZImage = false

    /**
     * Switch to enable/disable showing MRZ text on VIZ Result Screen.
     */
    @get:JvmName("shouldShowMRZText")
    var shouldShowMRZText = false

    /**
     * Switch to enable/disable showing VIZ performance result on VIZ Result Screen.
     */
    @get:JvmName("shouldShowVIZPerformanceResult")
    var shouldShowVIZPerformanceResult = false

    /**
     * Switch to enable/disable showing face image on VIZ Result Screen.
     */
    @get:JvmName("shouldShowFaceImage")
    var shouldShowFaceImage = false

    /**
     * Switch to enable/disable showing QR code image on VIZ Result Screen.
     */
    @get:JvmName("shouldShowQRCodeImage")
    var shouldShowQRCodeImage = false

    /**
     * Switch to enable/disable showing QR code result on VIZ Result Screen.
     */
    @get:JvmName("shouldShowQRCodeResult")
    var shouldShowQRCodeResult = false

    /**
     * Switch to enable/disable showing VIZ image on VIZ Result Screen.
     */
    @get:JvmName("shouldShowVIZImage")
    var shouldShowVIZImage = false

    /**
     * Switch to enable/disable showing MRZ field images on VIZ Result Screen.
     */
    @get:JvmName("shouldShowMRZFieldImages")
    var shouldShowMRZFieldImages = false
}
