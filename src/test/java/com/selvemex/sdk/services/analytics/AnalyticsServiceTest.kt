package com.selvemex.sdk.services.analytics

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.selvemex.sdk.database.DatabaseHelper
import com.selvemex.sdk.network.Clients
import com.selvemex.sdk.network.ServiceConfig
import com.selvemex.sdk.services.StandInTrust
import com.selvemex.sdk.services.analytics.local.AnalyticsRepository
import com.selvemex.sdk.services.analytics.local.database.AnalyticsDatabase
import com.selvemex.sdk.services.analytics.remote.AnalyticsClient
import com.selvemex.sdk.services.analytics.remote.AnalyticsServiceRemoteImpl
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
 * Analytics as the Injector wires it: events are stored in the SDK's SQLite tables and sent in one
 * request, after which the store is empty.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsServiceTest {

    private val server = StandInServer().start().install(AnalyticsRoutes).also { StandInTrust.trust(it) }
    private val clients = Clients(ServiceConfig(server.apiUrl, "test-api-key")) { "en" }
    private val context = RuntimeEnvironment.getApplication()
    private val database = AnalyticsDatabase(DatabaseHelper(context).writableDatabase)

    private val analyticsService = InternalAnalyticsServiceImpl(
        AdvertisingService(context),
        AnalyticsServiceRemoteImpl(clients.generateUnauthorizedClient(AnalyticsClient::class.java)),
        AnalyticsRepository(database),
        AnalyticsUploadTimerImpl()
    )

    @After
    fun tearDown() = server.shutdown()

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
        waitUntil { AnalyticsRoutes.events(server.state).size == 2 && database.count() == 0 }

        val sent = AnalyticsRoutes.events(server.state)
        assertEquals(setOf("screen_opened", "button_tapped"), sent.map { it.getString("name") }.toSet())
        val opened = sent.first { it.getString("name") == "screen_opened" }.getJSONObject("payload")
        assertEquals("wallet", opened.getString("screen"))
        assertTrue(opened.has("session") && opened.has("created_at"))
    }
}
