/*
 * Drives CreateTOTPActivity under Robolectric against a local server that BehindTheCheck wires
 * into the SDK, then checks which outcome reached the screen's callbacks and what totpService
 * holds afterwards. configure builds a fresh server and SDK before each test, and stop resets
 * BehindTheCheck and shuts the server down. addOnScreen is the shared driver: it starts the screen
 * from the intent createActivity returns, taps its primary button and waits for a callback.
 * storedTotps reads the entries back.
 */
package com.selvemex.idk.views.totp

import android.app.Application
import android.os.Looper
import com.selvemex.R
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.TOTP
import com.selvemex.sdk.TOTPPayload
import com.selvemex.testsupport.BehindTheCheck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.StandInServer

/**
 * Adding the TOTP entry of an otpauth:// link (URLAction.CreateTOTP) on its screen, behind the
 * secret check: the entry is stored and the outcome reaches the caller's callbacks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CreateTOTPActivityTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer
    private lateinit var sdk: SelvemexSDK
    /**
     * Both tests use this one payload, so the entry stored beforehand in the second test matches
     * the one the screen adds.
     */
    private val payload = TOTPPayload("Selvemex", "Example", "alice@example.org", "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ")

    @Before
    fun configure() {
        server = StandInServer().start()
        sdk = BehindTheCheck.configure(context, server)
    }

    @After
    fun stop() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    /** Starts the screen as the URI handler does, taps its add button and waits for the outcome. */
    private fun addOnScreen(): Any {
        // Both the success and the error callback write here, so either one ends the wait; callers
        // tell them apart by the returned value.
        var outcome: Any? = null
        val intent = CreateTOTPActivity.createActivity(context, payload, { outcome = it }, { outcome = it })
        val activity = Robolectric.buildActivity(CreateTOTPActivity::class.java, intent).setup().get()
        activity.findViewById<android.view.View>(R.id.primary_button)!!.performClick()
        // Polls up to 500 rounds, idling the main looper and then sleeping 5 ms, so work that
        // idling alone does not run has about 2.5 s to report. A reported outcome must also come
        // with the activity finishing.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            outcome?.let {
                assertTrue(activity.isFinishing)
                return it
            }
            Thread.sleep(5)
        }
        throw AssertionError("the screen reported no outcome")
    }

    private fun storedTotps(): List<TOTP> {
        var totps: List<TOTP>? = null
        // This relies on fetchTOTPs calling back before it returns; if it does not, totps is still
        // null and the !! below throws.
        sdk.totpService.fetchTOTPs { totps = it }
        return totps!!
    }

    @Test
    fun addingTheLinksEntryStoresItAndReportsSuccess() {
        assertSame(SelvemexIDKResponse.Empty, addOnScreen())

        assertEquals(listOf("alice@example.org"), storedTotps().map { it.totpDetails.accountName })
    }

    @Test
    fun anEntryAlreadyOnTheDeviceIsReportedAsExisting() {
        // Stores the same payload before the screen opens; the error callback rethrows, so a
        // failing setup fails the test.
        sdk.totpService.createTOTP(payload, {}, { throw it })

        assertSame(SelvemexIDKError.EntityExists, addOnScreen())
        // The duplicate added nothing: there is still one entry.
        assertEquals(1, storedTotps().size)
    }
}
