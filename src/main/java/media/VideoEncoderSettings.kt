package media

import java.io.File

/**
 * Where and how the selfie recording is encoded: H.264 in an MP4 file. Each camera frame is
 * written framesPerImage times.
 */
class VideoEncoderSettings(
    val outputFile: File,
    val width: Int,
    val height: Int,
    val frameRate: Int = 15,
    val bitRate: Int = 1_000_000,
    val framesPerImage: Int = 1,
)
