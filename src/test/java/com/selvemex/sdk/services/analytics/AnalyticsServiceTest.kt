/*
 * Drives the SDK's analytics service end to end: two logged events must land in the local
 * analytics table, and one sendEvents call must deliver both to the server and leave the table
 * empty. The fields are built once per test instance, in declaration order, so the server exists
 * before the SDK is configured against it, and the database helper reads the same application
 * context. Each stage is checked through waitUntil polling, not right after the call returns.
 */
package com.selvemex.sdk.services.analytics

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.selvemex.sdk.database.DatabaseHelper
import com.selvemex.sdk.services.analytics.local.database.AnalyticsDatabase
import com.selvemex.testsupport.BehindTheCheck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.AnalyticsRoutes
import standin.backend.StandInServer

/**
 * Analytics of the configured SDK: events are stored in the SDK's SQLite tables and sent in one
 * request, after which the store is empty.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsServiceTest {

    private val server = StandInServer().start().install(AnalyticsRoutes)
    private val context = RuntimeEnvironment.getApplication()
    private val sdk = BehindTheCheck.configure(context, server)
    private val database = AnalyticsDatabase(DatabaseHelper(context).writableDatabase)
    private val analyticsService = sdk.analyticsService

    @After
    fun tearDown() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    /**
     * Polls for up to 10 seconds. Each round drains the Robolectric main looper so that work
     * posted to it runs. It then asserts once more, so a timeout fails with a message instead of
     * returning silently.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("condition not met in time", condition())
    }

    @Test
    fun storedEventsAreSentAndThenRemoved() {
        analyticsService.logEvent("screen_opened", mapOf("screen" to "wallet"))
        analyticsService.logEvent("button_tapped", mapOf("button" to "add"))
        waitUntil { database.count() == 2 }

        analyticsService.sendEvents()
        // Both conditions must hold together. The server's count shows the request arrived, and
        // the zero row count shows the stored events were removed.
        waitUntil { AnalyticsRoutes.events(server.state).size == 2 && database.count() == 0 }

        val sent = AnalyticsRoutes.events(server.state)
        assertEquals(setOf("screen_opened", "button_tapped"), sent.map { it.getString("name") }.toSet())
        val opened = sent.first { it.getString("name") == "screen_opened" }.getJSONObject("payload")
        assertEquals("wallet", opened.getString("screen"))
        assertTrue(opened.has("session") && opened.has("created_at"))
    }
}
