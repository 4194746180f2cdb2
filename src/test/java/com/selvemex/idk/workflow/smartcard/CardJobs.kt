package com.selvemex.idk.workflow.smartcard

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.pm.ProviderInfo
import com.google.firebase.messaging.RemoteMessage
import com.selvemex.idk.di.IDKContentProvider
import com.selvemex.messaging.PushNotificationService
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.SelvemexIDK
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.testsupport.Await
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.firebase.FirebaseApp
import android.content.ComponentName
import android.content.Context
import com.selvemex.idk.actions.LinksDataHandlerService
import com.selvemex.AppBehindTheCheck
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.DeviceRoutes
import standin.backend.LoginRoutes
import standin.backend.SmartCardRoutes
import standin.backend.StandInServer
import java.time.Duration

/**
 * Tests only: the app behind the secret check with the stand-in's device and smart card routes,
 * on a device that already holds its push token (as Firebase Messaging leaves it once it has
 * registered; no Google server is asked) and whose user allowed notifications, and waiting for
 * the app's screens.
 */
internal object CardJobs {

    const val PUSH_TOKEN = "stand-in-push-token"

    fun start(): StandInServer {
        AppBehindTheCheck.start()
        val server = checkNotNull(AppBehindTheCheck.server).install(DeviceRoutes, SmartCardRoutes)
        val context = RuntimeEnvironment.getApplication()
        val app = FirebaseApp.getInstance()
        val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toString()
        // Firebase Messaging's own token store (package-private), as its registration leaves it. The
        // process keeps one store, on the context of the app that made it: made afresh on this one.
        Class.forName("com.google.firebase.messaging.FirebaseMessaging").getDeclaredMethod("clearStoreForTest")
            .apply { isAccessible = true }.invoke(null)
        val store = Class.forName("com.google.firebase.messaging.Store")
        store.getMethod("saveToken", String::class.java, String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }
            .invoke(
                store.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }.newInstance(app.applicationContext),
                "", checkNotNull(app.options.gcmSenderId), PUSH_TOKEN, versionCode,
            )
        // The user has allowed the app's notifications.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The system's part of binding the kit's link service: the bound service is the kit's own.
        val linksService = Robolectric.buildService(LinksDataHandlerService::class.java).create().get()
        shadowOf(context).setComponentNameAndServiceForBindService(
            ComponentName(context, LinksDataHandlerService::class.java), linksService.onBind(null)
        )
        return server
    }

    /** A card of this device, made from an invitation of the back end through the SDK, with [pin]. */
    fun cardOnThisDevice(server: StandInServer, pin: String): SmartCard {
        val invitation = SmartCardRoutes.invite(server.state, "personal_level0", "Personal card")
        val payload = SmartCardPayload(
            invitation.pseudonym, invitation.authenticatorId, invitation.activationCode, invitation.cardId,
            "Personal card", SmartCard.Type.PERSONAL_LEVEL_0
        )
        return Await.result { success, failure ->
            SelvemexSDK.getInstance().smartCardService.createSmartCardAnonymously(payload, PUSH_TOKEN, pin, success, failure)
        }
    }

    /**
     * A user logged in on this device with a card of theirs made here with [pin], the card the
     * kit last used (as after creating it).
     */
    fun loggedInCard(server: StandInServer, pin: String): SmartCard {
        val sdk = SelvemexSDK.getInstance()
        server.state.addUser("alice", "secret")
        Await.result<LoginState> { success, failure -> sdk.loginService.validateUserName("alice", success, failure) }
        Await.result<LoginState> { success, failure -> sdk.loginService.validatePassword("secret", success, failure) }
        val card = Await.result<SmartCard> { success, failure -> sdk.smartCardService.createSmartCard(PUSH_TOKEN, pin, success, failure) }
        (SelvemexIDK.instance as IDKImpl).repositoriesInjector.smartCardRepository.selectSmartCard(card)
        return card
    }

    /**
     * A push message with [data] reaches the app: the kit's provider (started with the app) listens
     * for its notification actions, the app's messaging service hands the message to the kit,
     * which posts a notification (the app is not in the foreground). Returns what tapping it starts.
     */
    fun push(data: Map<String, String>): Intent = checkNotNull(pushOrNull(data)) { "no notification posted" }

    /** As [push]; null when no notification is posted once the message has been handled. */
    fun pushOrNull(data: Map<String, String>): Intent? {
        val context = RuntimeEnvironment.getApplication()
        Robolectric.buildContentProvider(IDKContentProvider::class.java)
            .create(ProviderInfo().apply { authority = "${context.packageName}.idkcontentprovider" })
        deliver(data)
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // The SDK answers once it has read the device's cards; the dispatch is a local broadcast.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            notifications.allNotifications.lastOrNull()?.let { return shadowOf(it.contentIntent).savedIntent }
            Thread.sleep(5)
        }
        return null
    }

    /** The push message with [data] reaches the app's messaging service, as Firebase delivers it. */
    fun deliver(data: Map<String, String>) {
        Robolectric.buildService(PushNotificationService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("stand-in@fcm").setData(data).build())
    }

    /** The new card logs in on this device; the back end pushes that login's request to it. Returns the card's id. */
    fun deliverNewCardLogin(server: StandInServer): String {
        await({ "no login with the new card" }) { SmartCardRoutes.cards(server.state).values.any { it.loginChallenge != null } }
        val cardId = SmartCardRoutes.cards(server.state).values.single().id
        deliver(
            mapOf(
                "version" to "v1", "type" to "login_smart_card_v2", "login_id" to LoginRoutes.smartCardLogin(server.state, cardId),
                "smart_card_id" to cardId, "payload" to SmartCardRoutes.loginPayload(server.state, cardId),
                "hash_to_sign" to "9f86d081", "source_device" to "self", "message" to "Log in",
            )
        )
        return cardId
    }

    /** Runs the main looper (its clock too, for the SDK's polling) until [condition] holds. */
    fun await(describe: () -> String = { "" }, condition: () -> Boolean) {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(5)
        }
        throw AssertionError("condition not reached ${describe()}")
    }

    /** The screen [activity] shows once it is a [T]. */
    inline fun <reified T : Fragment> AppCompatActivity.awaitScreen(): T {
        var screen: Fragment? = null
        await({ "${T::class.java.simpleName} awaited, shown: ${supportFragmentManager.fragments}" }) {
            screen = supportFragmentManager.fragments.lastOrNull { it.isResumed }
            screen is T
        }
        return screen as T
    }

    /** The Activity [from] starts next, built and shown. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        await {
            intent = shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        check(intent!!.component?.className == type.name) { "started ${intent!!.component?.className}" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
