/*
 * Runs the SDK's livenessCheck on a configured SDK twice. Two different frames must be accepted
 * and counted by the server, while two identical frames must come back as LivenessDetectionFailed
 * with LivelinessNotDetected. The upload helper fixes the remaining arguments, so only the two
 * selfies vary between calls.
 */
package com.selvemex.sdk.services.livenessdetection

import android.app.Application
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.services.awaitResult
import com.selvemex.testsupport.BehindTheCheck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.LivenessRoutes
import standin.backend.StandInServer

/**
 * The liveness check's selfie upload through the configured SDK: accepted selfies, and a refusal
 * read from the back end's 422 body into the liveness error it names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LivenessCheckServiceTest {

    private val server = StandInServer().start().install(LivenessRoutes)
    private val sdk = BehindTheCheck.configure(RuntimeEnvironment.getApplication(), server)

    @After
    fun tearDown() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    /**
     * Only the two selfies vary. The empty third array, the external id "external-1" and the null
     * argument are the same on every call, and the {} callback discards whatever it receives.
     */
    private fun upload(selfie0: ByteArray, selfie1: ByteArray) =
        awaitResult<Unit> { s, f -> sdk.livenessCheck(selfie0, selfie1, ByteArray(0), "external-1", null, {}, { s(Unit) }, f) }

    @Test
    fun selfiesAcceptedOrRefusedWithTheReasonGiven() {
        upload("first frame".toByteArray(), "second frame".toByteArray()).getOrThrow()
        assertEquals(1, LivenessRoutes.accepted(server.state))

        // exceptionOrNull yields the failure value, so the assertion compares the SDK error
        // itself, which must equal a freshly built one.
        val refused = upload("same frame".toByteArray(), "same frame".toByteArray()).exceptionOrNull()
        assertEquals(
            SelvemexSDKError.LivenessDetectionFailed(SelvemexSDKError.LivenessDetectionError.LivelinessNotDetected),
            refused
        )
    }
}
