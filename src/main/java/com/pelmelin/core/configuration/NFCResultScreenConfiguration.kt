package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Configuration object used to configure additional fields on the NFC result screen.
 * @property shouldShowFaceImage Add face image to the NFC result screen.
 * @property shouldShowSignatureImage Add signature image to the NFC result screen.
 * @property nfcResultDataMode Mode for NFC result data displayed to the user.
 * @property shouldShowSecurityResult Display security validation result from the NFC chip on the screen.
 * @property shouldShowVerificationResult Display NFC verification result to the user.
 */
@Keep
class NFCResultScreenConfiguration {
    /**
     * Security result is the only flag off by default; the other three default to true.
     */
    @get:JvmName("shouldShowSecurityResult")
    var shouldShowSecurityResult: Boolean = false
    @get:JvmName("shouldShowFaceImage")
    var shouldShowFaceImage: Boolean = true
    @get:JvmName("shouldShowSignatureImage")
    var shouldShowSignatureImage: Boolean = true
    @get:JvmName("shouldShowVerificationResult")
    var shouldShowVerificationResult: Boolean = true
    /**
     * The explicit JVM names expose getNFCResultDataMode and setNFCResultDataMode to Java instead
     * of the default camel-cased accessor names.
     */
    @get:JvmName("getNFCResultDataMode")
    @set:JvmName("setNFCResultDataMode")
    var nfcResultDataMode: NFCResultDataMode = NFCResultDataMode.SIMPLE
}
