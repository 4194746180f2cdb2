/*
 * Holds one frame's detection snapshot: its timestamp, the document border result, boolean
 * detection flags, the MRZ box count, face locations and thermal state. VizTraceRecorder reads its
 * time and flags.
 */
package app.galtatia.trace

import document.capture.DetectionInfo
import document.capture.Timestamp

data class VIZDetectionTraceFrame(
    val time: Timestamp,
    val documentBorderResult: DetectionInfo,
    val isDocumentDetected: Boolean,
    val isGlareDetected: Boolean,
    val isFingerDetected: Boolean,
    val isSharpDocument: Boolean,
    val isMrzDetected: Boolean,
    val isMrzUpsideDown: Boolean,
    val isFaceImageDetected: Boolean,
    val isFaceImageUpsideDown: Boolean,
    val isQrCodeDetected: Boolean,
    val mrzBoxes: Int,
    val faceLocations: List<FaceLocation>,
    val powerState: ThermalStatus
)
