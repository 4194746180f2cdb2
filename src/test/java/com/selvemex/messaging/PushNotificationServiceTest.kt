/*
 * Starts the app, builds the real PushNotificationService with Robolectric and calls its callbacks
 * directly. The results are observed in three places: a local-broadcast receiver, the server's
 * device record and the SDK's device storage. Work finishes asynchronously, so each check polls
 * through awaitUntil, which idles the main looper between polls. deviceStorage reaches the SDK's
 * storage service through reflection on private fields.
 */
package com.selvemex.messaging

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.RemoteMessage
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.internal.NotificationBroadcast
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.sdk.Injector
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.internal.SdkInjector
import com.selvemex.sdk.services.device.Device
import com.selvemex.sdk.services.device.local.DeviceStorageService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.DeviceRoutes

/**
 * Push messages reach the app through its messaging service: a received message goes to the
 * identity kit, which has the SDK read it and hands the action to the kit's listeners; a new
 * Firebase token goes, through the kit and the SDK, to the back end's record of the stored device.
 * A push the SDK doesn't read (another sender's) is answered as not the kit's, and nothing escapes
 * the service's handling.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushNotificationServiceTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun aMessageGoesToTheKitsListenersAndANewTokenToTheBackEnd() {
        AppBehindTheCheck.start()
        val actions = mutableListOf<NotificationAction>()
        // The receiver is registered before any message is sent, so no broadcast goes by unseen.
        listen { intent ->
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<NotificationBroadcast>("SUCCESS_KEY")?.let { actions += it.action }
        }
        val service = Robolectric.buildService(PushNotificationService::class.java).create().get()

        // A message of type test is read as NotificationAction.Test, which carries the message
        // text.
        service.onMessageReceived(
            RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setData(mapOf("version" to "v1", "type" to "test", "message" to "Hello"))
                .build()
        )
        awaitUntil { actions.isNotEmpty() }
        assertEquals(listOf(NotificationAction.Test("Hello")), actions)

        // The server keeps this very object under device-1. Polling backEndDevice therefore sees
        // the server's own writes to it.
        val backEndDevice = JSONObject().put("token", "old-token").put("token_update_secret", "secret-1")
        AppBehindTheCheck.server!!.install(DeviceRoutes).state.resourcesOf(DeviceRoutes.TYPE)["device-1"] = backEndDevice
        // The SDK's stored device matches the server record, holding the same id, token and secret
        // under user-1.
        deviceStorage().setDevice("user-1", Device("device-1", "old-token", "secret-1")) {}
        service.onNewToken("new-token")
        awaitUntil { backEndDevice.optString("token") == "new-token" }
        // The pseudonym on the server record is the user id the device was stored under.
        assertEquals("user-1", backEndDevice.getString("pseudonym"))
        var stored: Device? = null
        // getDevice answers through a callback, so each poll asks again and then checks the latest
        // answer.
        awaitUntil { deviceStorage().getDevice("user-1") { stored = it }; stored?.token == "new-token" }
        assertEquals("new-token", stored?.token)
    }

    @Test
    fun aPushTheSdkDoesNotReadIsAnsweredAsNotTheKitsAndDoesNotEscape() {
        AppBehindTheCheck.start()
        val errors = mutableListOf<SelvemexIDKError>()
        listen { intent ->
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<SelvemexIDKError>("FAILURE_KEY")?.let { errors += it }
        }
        val escaped = mutableListOf<Throwable>()
        // The default handler is swapped so that exceptions thrown on background threads are
        // collected instead of going unseen.
        val uncaught = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, error -> escaped += error }
        try {
            Robolectric.buildService(PushNotificationService::class.java).create().get().onMessageReceived(
                RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf("version" to "v1", "type" to "another_sender")).build()
            )
            // Either outcome ends the wait, so a crash is reported at once rather than after the
            // timeout.
            awaitUntil { errors.isNotEmpty() || escaped.isNotEmpty() }
        } finally {
            // The original handler is restored even when the wait throws.
            Thread.setDefaultUncaughtExceptionHandler(uncaught)
        }
        // Comparing escaped with an empty list makes a failure print the exceptions that escaped.
        assertEquals(emptyList<Throwable>(), escaped)
        assertTrue(errors.single() is SelvemexIDKError.NotSelvemexNotification)
    }

    /** Receives what the kit broadcasts about the pushes it handles. */
    private fun listen(handle: (Intent) -> Unit) {
        // The receiver matches the action string shown, the same one PushActionsTest listens for.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = handle(intent)
        }, IntentFilter("javaClass"))
    }

    private fun deviceStorage(): DeviceStorageService {
        // Reads the private injector field of the SDK instance. Then, on Injector, it reads the
        // backing field of the lazy deviceStorageService property. Reading value creates the
        // service if it does not exist yet. Renaming either field breaks this lookup.
        val sdkInjector = SelvemexSDK::class.java.getDeclaredField("injector").apply { isAccessible = true }
            .get(SelvemexSDK.getInstance()) as SdkInjector
        val storage = Injector::class.java.getDeclaredField("deviceStorageService\$delegate").apply { isAccessible = true }
            .get(sdkInjector.injector) as Lazy<*>
        return storage.value as DeviceStorageService
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 10 ms, which is about 5 s plus the
     * idle time. On timeout it returns without failing, so the assertion that follows reports the
     * failure.
     */
    private fun awaitUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
    }
}
