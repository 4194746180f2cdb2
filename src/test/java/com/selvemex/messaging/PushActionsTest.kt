package com.selvemex.messaging

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.R
import com.selvemex.idk.di.IDKContentProvider
import com.selvemex.idk.internal.NotificationBroadcast
import com.selvemex.idk.workflow.action.NotificationActionWorkflowActivity
import com.selvemex.idk.workflow.smartcard.CardJobs
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SmartCard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.SmartCardRoutes
import standin.backend.StandInServer

/**
 * The push types the SDK reads, as they reach the app's messaging service with the kit's provider
 * (started with the app) listening; sign and deletion requests have their own job tests. A login
 * request from another device opens the action workflow at once while the app is in the foreground
 * and posts its notification while it is not. Purchase, evidence and account-deletion updates and a
 * biometrics request are read by the SDK but name no action the provider handles: nothing is posted
 * or opened; an account's deletion logs out the user only when the account is theirs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushActionsTest {

    private val context get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))
    private val read = mutableListOf<NotificationAction>()

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun aLoginRequestOpensTheWorkflowInTheForegroundAndIsPostedInTheBackground() {
        val server = startWithTheKitsProvider()
        val card = CardJobs.cardOnThisDevice(server, "27183")
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry

        try {
            process.currentState = Lifecycle.State.RESUMED
            CardJobs.deliver(loginRequest(server, card))
            CardJobs.await({ "nothing opened; read: $read" }) { shadowOf(context).peekNextStartedActivity() != null }
        } finally {
            process.currentState = Lifecycle.State.CREATED
        }
        assertLoginWorkflow(shadowOf(context).nextStartedActivity, card)
        assertTrue(notifications.allNotifications.isEmpty())

        CardJobs.deliver(loginRequest(server, card))
        CardJobs.await({ "nothing posted; read: $read" }) { notifications.allNotifications.isNotEmpty() }
        val posted = notifications.allNotifications.single()
        assertEquals(context.getString(R.string.push_notifications_content_title_log_in), posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Log in to the web shop", posted.extras.getString(Notification.EXTRA_TEXT))
        assertLoginWorkflow(shadowOf(posted.contentIntent).savedIntent, card)
        assertNull(shadowOf(context).nextStartedActivity)
    }

    @Test
    fun updatesWithoutAKitActionArePostedNowhere() {
        val server = startWithTheKitsProvider()
        val card = CardJobs.cardOnThisDevice(server, "27183")
        val updates = listOf(
            mapOf(
                "version" to "v1", "type" to "purchase_status_updated", "message" to "Your purchase went through",
                "status" to "completed", "product_id" to "product-1", "product_name" to "Identity",
                "purchase_id" to "purchase-1", "pseudonym" to card.pseudonym, "purchase_started_at" to "2026-01-02T10:00:00.000Z",
            ),
            mapOf(
                "version" to "v1", "type" to "evidence_status_update", "message" to "Your passport was accepted",
                "evidence_type" to "passport", "state" to "accepted", "retryable" to "false", "pseudonym" to card.pseudonym,
            ),
            mapOf(
                "version" to "v1", "type" to "request_enable_fingerprint_smart_card_v2", "message" to "Turn on your fingerprint",
                "smart_card_id" to card.id, "external_id" to "biometrics-1", "payload" to "cGF5bG9hZA==",
                "source_device" to "web", "hash_to_sign" to "9f86d081",
            ),
            mapOf("version" to "v1", "type" to "account_deletion_confirmed", "pseudonym" to "someone-else"),
        )

        updates.forEach { CardJobs.deliver(it) }
        CardJobs.await({ "read: $read" }) { read.size == updates.size }

        // The messaging service reads each message on its own background job, so they arrive in any order.
        assertEquals(
            setOf(
                NotificationAction.PurchaseStatusUpdated::class.java, NotificationAction.EvidenceStatusUpdate::class.java,
                NotificationAction.EnableSmartCardBiometricAuthentication::class.java, NotificationAction.AccountWasDeleted::class.java,
            ),
            read.map { it.javaClass }.toSet(),
        )
        assertTrue(notifications.allNotifications.isEmpty())
        assertNull(shadowOf(context).nextStartedActivity)
    }

    @Test
    fun anAccountsDeletionLogsOutOnlyItsOwnUser() {
        val server = startWithTheKitsProvider()
        val card = CardJobs.loggedInCard(server, "27183")
        val login = SelvemexSDK.getInstance().loginService

        CardJobs.deliver(mapOf("version" to "v1", "type" to "account_deletion_confirmed", "pseudonym" to "someone-else"))
        CardJobs.await({ "read: $read" }) { read.size == 1 }
        assertTrue(login.isLoggedIn())

        CardJobs.deliver(mapOf("version" to "v1", "type" to "account_deletion_confirmed", "pseudonym" to card.pseudonym))
        CardJobs.await({ "read: $read" }) { read.size == 2 }
        assertTrue((read[1] as NotificationAction.AccountWasDeleted).accountDeletionPayload.isCurrentUser)
        assertFalse(login.isLoggedIn())
    }

    /**
     * The app behind the check, its device holding its push token; the kit's provider listens, and
     * the test notes each action the SDK reads from a push (the kit's broadcast to its listeners).
     */
    private fun startWithTheKitsProvider(): StandInServer {
        val server = CardJobs.start()
        Robolectric.buildContentProvider(IDKContentProvider::class.java)
            .create(ProviderInfo().apply { authority = "${context.packageName}.idkcontentprovider" })
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<NotificationBroadcast>("SUCCESS_KEY")?.let { read += it.action }
            }
        }, IntentFilter("javaClass"))
        return server
    }

    /** A login with [card] started on the web (another device), as the back end pushes it. */
    private fun loginRequest(server: StandInServer, card: SmartCard): Map<String, String> {
        SmartCardRoutes.startLogin(server.state, SmartCardRoutes.cards(server.state).getValue(card.id).authenticators.first())
        return mapOf(
            "version" to "v1", "type" to "login_smart_card_v2", "login_id" to "login-1",
            "smart_card_id" to card.id, "payload" to SmartCardRoutes.loginPayload(server.state, card.id),
            "hash_to_sign" to "9f86d081", "source_device" to "web", "message" to "Log in to the web shop",
        )
    }

    private fun assertLoginWorkflow(intent: Intent, card: SmartCard) {
        assertEquals(NotificationActionWorkflowActivity::class.java.name, intent.component?.className)
        @Suppress("DEPRECATION")
        val action = intent.getParcelableExtra<NotificationAction>("notification_action") as NotificationAction.LoginSmartCard
        assertEquals(card.id, action.smartCardLoginPayload.smartCard.id)
    }
}
