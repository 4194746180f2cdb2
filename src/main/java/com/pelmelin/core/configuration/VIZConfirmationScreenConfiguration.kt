package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Only the VIZ image is shown by default; face and QR code images start disabled. Java getters
 * keep the property names.
 */
@Keep
class VIZConfirmationScreenConfiguration {

    /**
     * Switch to enable/disable showing face image on VIZ Confirmation Screen.
     */
    @get:JvmName("shouldShowFaceImage")
    var shouldShowFaceImage = false

    /**
     * Switch to enable/disable showing QR code image on VIZ Confirmation Screen.
     */
    @get:JvmName("shouldShowQRCodeImage")
    var shouldShowQRCodeImage = false

    /**
     * Switch to enable/disable showing VIZ image on VIZ Confirmation Screen.
     */
    @get:JvmName("shouldShowVIZImage")
    var shouldShowVIZImage = true
}
