package androidx.camera.core.impl.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/**
 * The document metadata's access-control limitation codes, as DocumentVersion decodes and prints
 * them through d_2.
 */
class AccessControlCodeTest {

    @Test
    fun knownCodesDecodeToThemselvesAndPrintTheirNames() {
        assertEquals(3, d_2.a(3))
        assertEquals("NO_BAC", d_2.k(d_2.a(3)))
        // An absent limitation is kept as 0 and printed as "null".
        assertEquals("null", d_2.k(0))
    }

    @Test
    fun unknownCodeIsRejectedWithItsValue() {
        val error = assertThrows(NumberFormatException::class.java) { d_2.a(7) }
        assertEquals("Invalid code 7", error.message)
    }
}
