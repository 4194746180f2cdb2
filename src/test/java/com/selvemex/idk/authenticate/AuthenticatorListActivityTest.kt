package com.selvemex.idk.authenticate

import android.app.Application
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.internal.StepHost.Companion.idleUntil
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.views.authenticatorlist.DDYSmartCardListFragment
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
 * The kit's listAuthenticators, behind the secret check: the management screen shows the embedded
 * smart card list, and leaving it answers the caller FlowCancelled.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthenticatorListActivityTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun theListShowsAndLeavingItCancels() {
        AppBehindTheCheck.start()
        val context = RuntimeEnvironment.getApplication()
        val failures = mutableListOf<SelvemexIDKError>()
        val intent = (SelvemexIDK.instance as IDKImpl).listAuthenticators(context, {}, { failures += it })
        val activity = Robolectric.buildActivity(AuthenticatorListActivity::class.java, intent).setup().get()

        // The fragment is added after setup returns; pressing back earlier would leave an empty
        // screen.
        idleUntil { activity.supportFragmentManager.findFragmentById(android.R.id.content) is DDYSmartCardListFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { failures.isNotEmpty() }

        assertEquals(listOf<SelvemexIDKError>(SelvemexIDKError.FlowCancelled), failures)
        assertTrue(activity.isFinishing)
    }
}
