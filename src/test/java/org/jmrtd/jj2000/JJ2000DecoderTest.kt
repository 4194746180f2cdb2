/*
 * Writes a small RGB image as a binary PPM and encodes it losslessly to JP2 with the JJ2000
 * encoder. It then decodes that file with JJ2000Decoder and checks the size, the lossless flag and
 * every pixel. The files live in a TemporaryFolder.
 */
package org.jmrtd.jj2000

import java.io.File
import java.io.FileInputStream
import jj2000.j2k.encoder.Encoder
import jj2000.j2k.util.ParameterList
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/**
 * A face image sent as JPEG 2000 decodes to the ARGB pixels it was made from.
 */
class JJ2000DecoderTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun losslessJp2DecodesToTheSamePixels() {
        val width = 5
        val height = 3
        // Channels are computed from the index so that neighbouring pixels differ; for example, i
        // = 2 gives red 80, green 221 and blue 18, packed as 0x50DD12.
        val rgb = IntArray(width * height) { i -> (i * 40 % 256 shl 16) or (255 - i * 17 shl 8) or (i * 9) }
        val ppm = folder.newFile("face.ppm")
        ppm.outputStream().use { out ->
            out.write("P6\n$width $height\n255\n".toByteArray())
            for (pixel in rgb) {
                out.write(pixel shr 16 and 0xFF)
                out.write(pixel shr 8 and 0xFF)
                out.write(pixel and 0xFF)
            }
        }
        val jp2 = File(folder.root, "face.jp2")
        encode(ppm, jp2)

        val bitmap = FileInputStream(jp2).use { JJ2000Decoder.decode(it) }

        assertEquals(width, bitmap.width)
        assertEquals(height, bitmap.height)
        assertFalse(bitmap.isLossy)
        // Each decoded pixel carries an opaque alpha byte, so the expected values are the RGB
        // values with 0xFF000000 set.
        assertArrayEquals(IntArray(rgb.size) { 0xFF000000.toInt() or rgb[it] }, bitmap.pixels)
    }

    private fun encode(input: File, output: File) {
        val defaults = ParameterList()
        // Entries hold a name at index 0 and a default at index 3; entries with no default are
        // skipped, and with reversed order an earlier entry wins when a name repeats.
        for (parameter in Encoder.getAllParameters().reversed()) {
            if (parameter[3] != null) defaults[parameter[0]] = parameter[3]
        }
        val parameters = ParameterList(defaults)
        parameters["i"] = input.path
        parameters["o"] = output.path
        parameters["lossless"] = "on"
        parameters["file_format"] = "on"
        parameters["verbose"] = "off"
        val encoder = Encoder(parameters)
        encoder.run()
        // A non-zero exit code makes a failed encode show here rather than as a decode failure.
        assertEquals(0, encoder.exitCode)
    }
}
