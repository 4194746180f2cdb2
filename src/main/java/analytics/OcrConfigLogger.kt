/*
 * Records a scan's OCR settings into the session's Lib record and hands that record to a
 * RemoteLogger. The constructor creates the logger only when a session is given; without a session
 * both public methods do nothing. logOcrConfiguration fills in the OCRConfiguration held by the
 * session and logs the whole Lib, and sendPendingLogs asks the logger to send.
 */
package analytics

import android.content.Context
import android.util.Pair
import nl.galtatia.logging.android.RemoteLogger
import nl.galtatia.mrtd.model.Dimension
import nl.galtatia.mrtd.model.Lib
import nl.galtatia.mrtd.model.OCRConfiguration
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.ocr.cameramanager.CameraManager
import nl.galtatia.ocr.engine.OCREngine
import nl.galtatia.ocr.mrzocrview.CorrectnessCriterion
import nl.galtatia.ocr.mrzocrview.DefaultCorrectnessCriterion

class OcrConfigLogger(context: Context, val ocrConfiguration: ReadIDSession?) {
    /**
     * Null when no session is passed; both methods then return without touching anything.
     */
    val logger: RemoteLogger? =
        ocrConfiguration?.let { RemoteLogger.create(context, it) }

    fun logOcrConfiguration(
        defaultCorrectnessCriterion: CorrectnessCriterion?,
        diligence: OCREngine.Diligence,
        focusMode: String?,
        scaleMode: CameraManager.ScaleMode,
        allowedSizes: List<Pair<Int, Int>>?
    ) {
        // After this check both values are smart-cast to non-null for the rest of the method.
        if (logger == null || ocrConfiguration == null) {
            return
        }

        // The also applies only to the newly created Lib, so an existing Lib or OCRConfiguration
        // is kept and only filled in, while a missing one is created and attached to the session.
        val lib: Lib = ocrConfiguration.lib ?: Lib()
            .also { ocrConfiguration.lib = it }
        val ocrConfig: OCRConfiguration = lib.ocrConfiguration ?: OCRConfiguration()
            .also { lib.ocrConfiguration = it }

        ocrConfig.apply {
            setDefaultCorrectnessCriterionUsed(defaultCorrectnessCriterion is DefaultCorrectnessCriterion)
            setDiligence(diligence.value)
            setFocusMode(focusMode)
            setScaleMode(scaleMode.toString())

            // A null or empty list leaves any allowed sizes set earlier on the configuration
            // unchanged.
            if (allowedSizes?.isNotEmpty() == true) {
                val allowedSizes = allowedSizes.map {
                    // Each pair is swapped: second becomes the first Dimension argument, so
                    // Pair(1920, 1080) gives Dimension(1080, 1920).
                    Dimension(it.second, it.first)
                }

                setAllowedSizes(allowedSizes.toList())
            }
        }

        // Logs the whole Lib, not only its OCR part.
        logger.log(lib)
    }

    fun sendPendingLogs() {
        logger?.send()
    }
}
