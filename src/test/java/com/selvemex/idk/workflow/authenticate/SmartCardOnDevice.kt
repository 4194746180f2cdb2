package com.selvemex.idk.workflow.authenticate

import com.google.firebase.messaging.RemoteMessage
import com.selvemex.idk.internal.StepHost.Companion.idleUntil
import com.selvemex.messaging.PushNotificationService
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SmartCard
import com.selvemex.testsupport.Await
import org.robolectric.Robolectric
import standin.backend.BackendState
import standin.backend.DeviceRoutes
import standin.backend.LoginRoutes
import standin.backend.SmartCardRoutes
import standin.backend.StandInServer

/**
 * Tests only: a smart card that a user made on this device earlier (logged in with a password,
 * logged out since), and the login push notification the back end sends once a login with the
 * card has started, handed to the app as its push service receives it.
 */
internal object SmartCardOnDevice {

    fun create(server: StandInServer, username: String, pin: String): SmartCard {
        val sdk = SelvemexSDK.getInstance()
        val backend = server.install(DeviceRoutes, SmartCardRoutes).state
        backend.addUser(username, "secret")
        Await.result<LoginState> { ok, failed -> sdk.loginService.validateUserName(username, ok, failed) }
        Await.result<LoginState> { ok, failed -> sdk.loginService.validatePassword("secret", ok, failed) }
        val card = Await.result<SmartCard> { ok, failed -> sdk.smartCardService.createSmartCard("push-token", pin, ok, failed) }
        sdk.loginService.logout()
        return card
    }

    /** Waits for the login with [card] to start, then delivers its push notification. */
    fun deliverLoginPush(backend: BackendState, card: SmartCard) {
        idleUntil { SmartCardRoutes.cards(backend)[card.id]!!.loginChallenge != null }
        val push = RemoteMessage.Builder("stand-in@fcm").setData(
            mapOf(
                "version" to "v1",
                "type" to "login_smart_card_v2",
                "smart_card_id" to card.id,
                "login_id" to LoginRoutes.smartCardLogin(backend, card.id),
                "payload" to SmartCardRoutes.loginPayload(backend, card.id),
                "source_device" to "android",
                "hash_to_sign" to "stand-in-hash",
                "message" to "Log in",
            )
        ).build()
        Robolectric.buildService(PushNotificationService::class.java).create().get().onMessageReceived(push)
    }
}
