/*
 * Feeds MRZ text frames to OCREngine and the resulting OCRResult to AllDataFactory. It checks that
 * repeated frames are voted into one result, that the factory picks TD3 or TD1 by line layout and
 * that check digits are tested. Two tests build OCRResult directly and so skip the engine.
 */
package nl.galtatia.ocr.engine

import android.app.Application
import nl.galtatia.ocr.engine.mrz.AllDataFactory
import nl.galtatia.ocr.engine.mrz.icao.TD1Data
import nl.galtatia.ocr.engine.mrz.icao.TD3Data
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** MRZ reading: frames through the OCR engine (stand-in classifier), the voter, then the factories. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MrzReadingTest {

    private val td3 = arrayOf(
        "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<",
        "L898902C36UTO7408122F1204159ZE184226B<<<<<10"
    )

    /**
     * The lines are joined by newlines in ASCII, and + 0 appends a single zero byte after the
     * text.
     */
    private fun frame(lines: Array<String>): ByteArray = lines.joinToString("\n").toByteArray(Charsets.US_ASCII) + 0

    private fun engine() = OCREngine(null, 640, 480, 0, 0, null, OCREngine.Diligence.MEDIUM)

    @Test
    fun votedFramesAreParsedAsTd3WithCorrectCheckDigits() {
        val engine = engine()
        // Index 13 of the second line is the first digit of the date of birth, replaced here by
        // '?'.
        val noisy = arrayOf(td3[0], td3[1].replaceRange(13, 14, "?"))
        // processFrame returns null until enough frames agree; the third frame, the second clean
        // one, is the first to give a result.
        assertNull(engine.processFrame(frame(td3)))
        // one frame misreads a character: the vote over the frames still gives the printed text
        assertNull(engine.processFrame(frame(noisy)))
        val result = engine.processFrame(frame(td3))!!
        assertEquals(td3.joinToString("\n"), result.toString())

        // Two lines of 44 characters, so the factory returns a TD3Data.
        val data = AllDataFactory().create(result)
        assertTrue(data is TD3Data)
        data as TD3Data
        assertEquals("L898902C3", data.documentNumber)
        assertEquals("ERIKSSON", data.lastName)
        assertEquals("ANNA MARIA", data.firstName)
        assertTrue(data.isDocumentNumberCheckDigitCorrect)
        assertTrue(data.isDateOfBirthCheckDigitCorrect)
        assertTrue(data.isDateOfExpiryCheckDigitCorrect)
        assertTrue(data.isCompositeCheckDigitCorrect)
    }

    @Test
    fun wrongCheckDigitIsCaught() {
        // document number check digit 6 read as 7
        val wrong = arrayOf(td3[0], td3[1].replaceRange(9, 10, "7"))
        val data = AllDataFactory().create(OCRResult(wrong, null, null, null, null)) as TD3Data
        assertFalse(data.isDocumentNumberCheckDigitCorrect)
        assertFalse(data.isCompositeCheckDigitCorrect)
        assertTrue(data.isDateOfBirthCheckDigitCorrect)
    }

    @Test
    fun letterReadInDateIsTakenAsDigitAndTd1IsRecognised() {
        // Three lines of 30 characters make a TD1; the date of birth is printed as 74O812, with
        // the letter O in place of zero.
        val td1 = arrayOf(
            "I<UTOD231458907<<<<<<<<<<<<<<<",
            "74O8122F1204159UTO<<<<<<<<<<<6",
            "ERIKSSON<<ANNA<MARIA<<<<<<<<<<"
        )
        val data = AllDataFactory().create(OCRResult(td1, null, null, null, null))
        assertTrue(data is TD1Data)
        data as TD1Data
        // The O in a numeric field is read as 0, so the date and both check digits over it come
        // out right.
        assertEquals("740812", data.dateOfBirth)
        assertTrue(data.isDateOfBirthCheckDigitCorrect)
        assertTrue(data.isCompositeCheckDigitCorrect)
    }
}
