/*
 * Checks three kinds of chip access key against known values. An MRZ key is built from TD3 lines
 * parsed by OCR, and jmrtd's computeKeySeed turns it into the ICAO reference seed. A CAN key
 * reports its key type and the PACE algorithm. A BAP key holds the eDL line's bytes without its
 * first and last character.
 */
package accesskey

import android.app.Application
import nl.galtatia.ocr.engine.OCRResult
import nl.galtatia.ocr.engine.mrz.AllDataFactory
import nl.galtatia.ocr.engine.mrz.icao.TD3Data
import org.jmrtd.BACKeySpec
import org.jmrtd.PACEKeySpec
import org.jmrtd.Util
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import passport.access.BapKeySpec

/** Access keys made from a parsed MRZ (BAC), a CAN (PACE) and an eDL line (BAP). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccessKeyTest {

    @Test
    fun mrzKeyFromParsedMrzGivesTheIcaoKeySeed() {
        // ICAO 9303 part 11 worked example: L898902C<, 690806, 940623
        val lines = arrayOf(
            "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<",
            "L898902C<3UTO6908061F9406236ZE184226B<<<<<12"
        )
        val data = AllDataFactory().create(OCRResult(lines, null, null, null, null)) as TD3Data
        // The fixture itself is checked here, because the expected seed only holds if all three
        // MRZ fields parsed cleanly.
        assertTrue(data.isDocumentNumberCheckDigitCorrect && data.isDateOfBirthCheckDigitCorrect && data.isDateOfExpiryCheckDigitCorrect)

        val key: BACKeySpec = MrzAccessKeySpec(data.documentNumber, data.dateOfBirth, data.dateOfExpiry)
        // With true, computeKeySeed truncates the SHA-1 digest to 16 bytes, which is why the
        // expected value has 32 hex digits.
        val seed = Util.computeKeySeed(key.documentNumber, key.dateOfBirth, key.dateOfExpiry, "SHA-1", true)
        assertEquals("239AB9CB282DAF66231DC5A4DF6BFBAE", seed.joinToString("") { "%02X".format(it) })
    }

    @Test
    fun canKeyIsAPaceKeyOfTheCanType() {
        val key: PACEKeySpec = CanAccessKeySpec("123456")
        assertEquals(2, (key as CanAccessKeySpec).keyType)
        assertEquals("PACE", key.algorithm)
    }

    @Test
    fun bapKeyIsTheEdlLineWithoutItsFirstAndLastCharacter() {
        val line = "D1NLD12345678901234567890123456"
        val key = BapKeySpec(line)
        assertEquals("BAP", key.algorithm)
        // The sample line has 31 characters, so substring(1, 30) keeps the 29 characters between
        // the leading D and the final character.
        assertArrayEquals(line.substring(1, line.length - 1).toByteArray(), key.key)
    }
}
