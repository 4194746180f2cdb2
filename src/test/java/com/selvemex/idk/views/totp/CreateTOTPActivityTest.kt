package com.selvemex.idk.views.totp

import android.app.Application
import android.os.Looper
import android.view.View
import com.selvemex.R
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.sdk.TOTP
import com.selvemex.sdk.TOTPPayload
import com.selvemex.testsupport.BehindTheCheck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * Adding a TOTP from an otpauth link: the screen asks, and confirming stores the entry through the
 * SDK's TOTP service and reports success to the caller.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CreateTOTPActivityTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun startServer() {
        server = StandInServer().start()
    }

    @After
    fun stopServer() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    @Test
    fun confirmingStoresTheEntryAndReportsSuccess() {
        val sdk = BehindTheCheck.configure(context, server)
        val payload = TOTPPayload("Selvemex", "Example", "alice@example.org", "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ")
        var response: SelvemexIDKResponse? = null
        var error: SelvemexIDKError? = null
        val intent = CreateTOTPActivity.createActivity(context, payload, { response = it }, { error = it })

        val controller = Robolectric.buildActivity(CreateTOTPActivity::class.java, intent).setup()
        controller.get().findViewById<View>(R.id.primary_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(error)
        assertEquals(SelvemexIDKResponse.Empty, response)
        assertTrue(controller.get().isFinishing)
        var listed: List<TOTP> = emptyList()
        sdk.totpService.fetchTOTPs { listed = it }
        assertEquals(listOf("alice@example.org"), listed.map { it.totpDetails.accountName })
    }
}
