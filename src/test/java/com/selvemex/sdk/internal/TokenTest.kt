package com.selvemex.sdk.internal

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Token: two tokens with the same label, id and payload bytes are equal, as their hash codes are.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TokenTest {

    @Test
    fun tokensWithTheSamePayloadBytesAreEqual() {
        val first = Token("label", "id-1", byteArrayOf(1, 2, 3))
        val second = Token("label", "id-1", byteArrayOf(1, 2, 3))

        // assertTrue, not assertEquals: a failure message would call toString, which reads hidden strings
        assertTrue(first == second)
        assertEquals(1, setOf(first, second).size)
    }
}
