/*
 * Each test drives openWallet with a feature flag on, checks that the returned intent targets the
 * not-allowed screen, builds that Activity from it, taps its close button and compares what the
 * failure callback received with one expected error. tearDown stops Koin and the back end behind
 * the check after each test, so the next test's start begins from nothing.
 */
package com.selvemex.idk.workflow.authenticate.notallowed

import android.app.Application
import android.view.View
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.R
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.internal.StepHost
import com.selvemex.idk.internal.StepHost.Companion.idleUntil
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.sdk.FeatureFlag
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Opening the wallet (openWallet) on a device without smart cards, where the configuration turns
 * off adding accounts by hand: the kit shows the operation-not-allowed screen instead of the e-mail
 * entry, and closing it reports that adding accounts is not allowed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OperationNotAllowedActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun withoutCardsAndAccountAdditionOffTheScreenReportsItIsNotAllowed() {
        AppBehindTheCheck.start()
        // The flag goes on before openWallet, because the intent checked right after the call
        // already names the screen the kit picked.
        StepHost.featureFlagOn(FeatureFlag.DISABLE_MANUAL_ACCOUNT_ADDITION)
        val failures = mutableListOf<SelvemexIDKError>()
        // openWallet only returns an intent, so the test builds the Activity itself; the success
        // callback is ignored and each reported error lands in failures.
        val intent = (SelvemexIDK.instance as IDKImpl).openWallet(context, {}, { failures += it })
        assertEquals(OperationNotAllowedActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(OperationNotAllowedActivity::class.java, intent).setup().get()
        idleUntil { activity.findViewById<View>(R.id.not_allowed_close_button) != null }
        activity.findViewById<View>(R.id.not_allowed_close_button)!!.performClick()

        // The error is reported after the click on a later pass of the main loop, so the test
        // waits for it before comparing.
        idleUntil { failures.isNotEmpty() }
        // The whole list is compared, so a second report or a different message fails the test.
        assertEquals(listOf<SelvemexIDKError>(SelvemexIDKError.OperationNotAllowed("Adding accounts is not allowed")), failures)
        assertTrue(activity.isFinishing)
    }
}
