package com.pelmelin.mrz.results

import android.graphics.Bitmap
import androidx.annotation.Keep
import com.pelmelin.core.configuration.PageType

/**
 * Built only inside this module, since the constructor is internal. The JvmName annotations give
 * Java callers the getters getMRZFeature, getQRCodeFeature and getQRCodeResult instead of the
 * default camel-case names.
 */
@Keep
class CaptureResult internal constructor(

    /**
     * Image containing the captured document.
     */
    val documentImage: Bitmap,

    /**
     * The mode in which the document image is extracted.
     */
    val captureMode: CaptureMode,

    /**
     * Type of page that has been captured.
     */
    val pageType: PageType?,

    val faceImageFeature: Feature?,

    @get:JvmName("getMRZFeature")
    val mrzFeature: Feature?,

    @get:JvmName("getQRCodeFeature")
    val qrCodeFeature: Feature?,

    @get:JvmName("getQRCodeResult")
    val qrCodeResult: QRCodeResult?,

    /**
     * Returns a quality criterion containing info about measured image sharpness.
     */
    val sharpImageQualityCriterion: QualityCriterion?,

    /**
     * Returns a quality criterion containing info about measured glares on document.
     */
    val noGlareOnDocumentQualityCriterion: QualityCriterion?,

    /**
     * Returns a quality criterion containing info about measured fingers on document.
     */
    val noFingerOnDocumentQualityCriterion: QualityCriterion?
)
