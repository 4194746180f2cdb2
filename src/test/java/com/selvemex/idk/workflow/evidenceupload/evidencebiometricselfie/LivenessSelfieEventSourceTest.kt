/*
 * Drives LivenessSelfieEventSource by hand: the show callback records every fragment it is handed,
 * the events are fed in order with accept, and the step's result is read from a fetch running
 * beside them. The fetch must start before any accept, because the intro screen is expected as
 * soon as it begins.
 */
package com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie

import android.app.Application
import androidx.fragment.app.Fragment
import com.selvemex.idk.internal.BiometricSelfieTipsEvent
import com.selvemex.idk.internal.BiometricSelfieTipsFragment
import com.selvemex.idk.internal.CropCoordinates
import com.selvemex.idk.internal.IntHolder
import com.selvemex.idk.internal.SealedState
import com.selvemex.idk.internal.SelfieIntroScreen
import com.selvemex.idk.internal.UploadStep
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.UUID

/**
 * The liveness selfie step: intro, capture, the tips from the second failed attempt on, and the
 * captured selfie as the step's solution.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LivenessSelfieEventSourceTest {

    @Test
    fun tipsFollowTheSecondFailedAttemptAndTheSelfieEndsTheStep() = runBlocking {
        val shown = mutableListOf<Fragment>()
        val attempts = IntHolder()
        val source = LivenessSelfieEventSource("external-id", null, { shown += it.fragment }, attempts)
        // UNDISPATCHED runs fetch on this thread up to its first suspension, so the intro is
        // already shown when the next line checks it. A plain async under runBlocking would not
        // start until this coroutine suspends.
        val solution = async(start = CoroutineStart.UNDISPATCHED) { source.fetch() }
        assertTrue(shown.single() is SelfieIntroScreen)

        source.accept(SealedState.SealedStateSecond.INSTANCE)
        assertTrue(shown.last() is EvidenceBiometricSelfieFragment)

        // The first failed attempt stays on the capture screen; the second shows the tips.
        source.accept(ViewState.Paused)
        // Still two: the intro and the capture screen, so the first Paused added no fragment.
        assertEquals(2, shown.size)
        source.accept(ViewState.Paused)
        assertTrue(shown.last() is BiometricSelfieTipsFragment)

        source.accept(BiometricSelfieTipsEvent.Dismiss)
        assertTrue(shown.last() is EvidenceBiometricSelfieFragment)

        val captured = UploadStep.SelfieCaptured(listOf(UUID.randomUUID()), CropCoordinates(0.8f, 1.3f), UUID.randomUUID())
        source.accept(ViewState.Success(captured))

        assertSame(captured, solution.await())
        // The shared attempts counter is expected back at zero once the selfie has ended the step.
        assertEquals(0, attempts.value)
    }
}
