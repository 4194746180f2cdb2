/*
 * Encodes one frame's MRZ status as two bytes. writeFrameStatus scales the MRZ length and offset,
 * packs them with the upside-down flag into an Int, and writeShort appends its low 16 bits, high
 * byte first. A null status writes two zero bytes.
 */
package app.galtatia.trace

import document.capture.MrzDetection
import java.io.ByteArrayOutputStream
import kotlin.math.hypot

class VizTrace(val header: CaptureState, val frames: List<VIZTraceFrame>) {
    fun writeFrameStatus(
        bas: ByteArrayOutputStream,
        status: MrzDetection?
    ) {
        val length = status?.let { ((it.length + 10) * 2 + 0.2).toInt() } ?: 0
        val upsideDown = status?.isUpsideDown ?: false
        val corner1 = if (status != null) header.corner1 else null
        val offset = status?.offset ?: 0.0
        // The offset is taken as a fraction of half the corner1 diagonal, times 512, minus 1:
        // column 200 and row 150 give a half-diagonal of 125, so an offset of 62.5 yields 255.
        val boundValue =
            corner1?.let { (512 * (offset / hypot(it.column / 2.0, it.row / 2.0)) - 1).toInt() }
                ?: 0

        // Bits 0-8 hold the bound value, bit 9 the upside-down flag, bits 10 and up the length
        writeShort(
            bas,
            (length shl 10) + (if (upsideDown) 1 shl 9 else 0) + (boundValue and 0x1FF)
        )
    }

    companion object {
        fun writeShort(stream: ByteArrayOutputStream, value: Int) {
            stream.write((value shr 8) and 255)
            stream.write(value and 255)
        }
    }
}
