/*
 * Runs InternalSmartCardServiceImpl end to end under Robolectric, against the HTTP routes of
 * DeviceRoutes and SmartCardRoutes reached through StandInConnection. setUp builds one writable
 * database, one AES handler and one token service, and passes them to the device service, the
 * remote client wrappers and the repository. As a result, the card rows, the device record and the
 * tokens the authorized clients send all come from the same objects. Each test drives the service
 * through Await, which pumps the main looper until a callback fires. It then checks both
 * server.state and what the service reads back locally. Tests that need an account call logIn
 * first; the invitation and migration tests do without one.
 */
package com.selvemex.sdk.services.smartcard

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.selvemex.sdk.LegacyDevice
import com.selvemex.sdk.LegacySmartCard
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.RequesterDevice
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.sdk.biometrics.BiometricHandlerImpl
import com.selvemex.sdk.crypto.AESEncryptionHandler
import com.selvemex.sdk.crypto.RsaEncryptionHandler
import com.selvemex.sdk.database.DatabaseHelper
import com.selvemex.sdk.network.InternalTokenService
import com.selvemex.sdk.network.StandInConnection
import com.selvemex.sdk.network.certificate.CertificateChainProviderImpl
import com.selvemex.sdk.services.device.InternalDeviceServiceImpl
import com.selvemex.sdk.services.device.local.DeviceStorageService
import com.selvemex.sdk.services.device.local.database.DeviceDatabase
import com.selvemex.sdk.services.device.remote.AnonymousDeviceClient
import com.selvemex.sdk.services.device.remote.DeviceClient
import com.selvemex.sdk.services.device.remote.InternalDeviceServiceRemote
import com.selvemex.sdk.services.environment.InternalEnvironmentServiceImpl
import com.selvemex.sdk.services.login.remote.LoginClient
import com.selvemex.sdk.services.smartcard.local.SmartCardRepository
import com.selvemex.sdk.services.smartcard.local.database.SmartCardDatabase
import com.selvemex.sdk.services.smartcard.local.database.VaultDatabase
import com.selvemex.sdk.services.smartcard.remote.PollingStateFlow
import com.selvemex.sdk.services.smartcard.remote.SmartCardPingPongImpl
import com.selvemex.sdk.services.smartcard.remote.SmartCardServiceRemoteImpl
import com.selvemex.sdk.services.smartcard.remote.clients.anonymous.AnonymousSmartCardClient
import com.selvemex.sdk.services.smartcard.remote.clients.anonymous.AnonymousSmartCardClientWrapper
import com.selvemex.sdk.services.smartcard.remote.clients.authenticated.AuthenticatedSmartCardClient
import com.selvemex.sdk.services.smartcard.remote.clients.authenticated.AuthenticatedSmartCardClientWrapper
import com.selvemex.sdk.utils.AndroidEnvironmentImpl
import com.selvemex.testsupport.Await
import keystore.AndroidKeyStoreStandIn
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.DeviceRoutes
import standin.backend.SmartCardRoutes
import kotlinx.coroutines.runBlocking

/**
 * Smart card jobs through InternalSmartCardServiceImpl, built as Injector builds it, against the
 * stand-in back end: a logged-in user's card created (device, card, activation, authenticator),
 * listed, signed with and deleted; a card created anonymously from an invitation, then synced with
 * the server's state; a card renewed (initiated once only, then confirmed), also beside another card
 * of its type; a legacy card and device migrated; wrong PINs until the server blocks the card block
 * it here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmartCardServiceTest {

    /**
     * JUnit 4 builds a new instance of the class for each test, so each test gets its own
     * connection and server state.
     */
    private val connection = StandInConnection(DeviceRoutes, SmartCardRoutes)
    private val server = connection.server
    /**
     * Assigned in setUp and shared by the authorized clients, the vault database, the device
     * storage and the service; logIn writes the tokens here.
     */
    private lateinit var tokenService: InternalTokenService
    private lateinit var service: InternalSmartCardServiceImpl

    @Before
    fun setUp() {
        // Must come before RsaEncryptionHandler.getInstance below, since that handler binds to the
        // keystore present when it is first built.
        AndroidKeyStoreStandIn.install()
        val context = RuntimeEnvironment.getApplication()
        val clients = connection.clients
        // The token service is given an unauthorized LoginClient; every authorized client built
        // below is handed this same token service.
        tokenService = InternalTokenService(clients.generateUnauthorizedClient(LoginClient::class.java))
        // The single database behind DeviceDatabase, SmartCardDatabase and VaultDatabase. Cards,
        // vault entries and the device record therefore land in one store.
        val database = DatabaseHelper(context).writableDatabase
        val encryptionHandler = AESEncryptionHandler(RsaEncryptionHandler.getInstance(context))
        val deviceDatabase = DeviceDatabase(database)
        val deviceStorageService = DeviceStorageService(deviceDatabase, encryptionHandler, tokenService)
        // The same instance later also serves as deviceIdentifierGenerator, so the identifiers it
        // hands out match the device it registers.
        val deviceService = InternalDeviceServiceImpl(
            deviceStorageService,
            InternalDeviceServiceRemote(
                clients.generateAuthorizedClient(tokenService, DeviceClient::class.java),
                clients.generateUnauthorizedClient(AnonymousDeviceClient::class.java),
                InternalEnvironmentServiceImpl(context.packageManager),
                CertificateChainProviderImpl(encryptionHandler)
            )
        )
        // The remote layer and the service share this one instance. Without that, messages one
        // side records would not be seen by the other.
        val smartCardPingPong = SmartCardPingPongImpl()
        // Wired by hand to mirror the production object graph, so the test exercises the real
        // collaborators rather than mocks.
        service = InternalSmartCardServiceImpl(
            deviceService,
            smartCardServiceRemote = SmartCardServiceRemoteImpl(
                authorizedSmartCardClient = AuthenticatedSmartCardClientWrapper(
                    clients.generateAuthorizedClient(tokenService, AuthenticatedSmartCardClient::class.java)
                ),
                unauthorizedSmartCardClient = AnonymousSmartCardClientWrapper(
                    clients.generateUnauthorizedClient(AnonymousSmartCardClient::class.java)
                ),
                smartCardPingPong = smartCardPingPong,
                // no wait between polls: the stand-in answers at once
                pollingStateFlow = PollingStateFlow(Handler(Looper.getMainLooper()), 0L)
            ),
            smartCardRepository = SmartCardRepository(
                SmartCardDatabase(database),
                VaultDatabase(database, tokenService),
                encryptionHandler,
                deviceDatabase
            ),
            deviceStorageService = deviceStorageService,
            tokenService = tokenService,
            smartCardPingPong = smartCardPingPong,
            biometricHandler = BiometricHandlerImpl(AndroidEnvironmentImpl()),
            deviceIdentifierGenerator = deviceService,
            encryptionHandler = encryptionHandler
        )
    }

    @After
    fun tearDown() = connection.shutdown()

    /** A new user [name] of the stand-in back end, whose tokens the SDK holds. */
    private fun logIn(name: String) {
        // addUser creates the account, and issueTokens returns the access and refresh tokens that
        // are destructured here.
        val (accessToken, refreshToken) = server.state.issueTokens(server.state.addUser(name, "secret"))
        tokenService.setToken(accessToken, refreshToken)
    }

    @Test
    fun createListSignAndDeleteWhenLoggedIn() {
        logIn("alice")

        // Creates the device, the card, its activation and its authenticator, using the push token
        // and the PIN 13579.
        val card = Await.result<SmartCard> { success, failure -> service.createSmartCard("push-token", "13579", success, failure) }
        val serverCard = SmartCardRoutes.cards(server.state)[card.id]!!
        assertEquals("ready_to_use", serverCard.state)
        // The server must hold exactly one authenticator for the card, the one the service
        // reported.
        assertEquals(listOf(card.authenticatorId), serverCard.authenticators)
        // Comparing against listOf(card) checks that the stored card equals the one
        // createSmartCard returned, and that no other card was stored.
        assertEquals(listOf(card), Await.result<List<SmartCard>> { success, _ -> service.getDeviceSmartCards(success) })

        // The signing request is opened on the server by requestSigning, and its value goes into
        // the payload as if a notification had delivered it.
        val signPayload = NotificationAction.SignWithSmartCard.SignPayload(
            card, RequesterDevice.WEB, "hash", SmartCardRoutes.requestSigning(server.state, card.id), "external", "Sign in"
        )
        Await.result<Unit> { success, failure -> service.signWithPin("13579", signPayload, { success(Unit) }, failure) }
        // The server counts signatures, so exactly one proves the correct PIN reached it once.
        assertEquals(1, serverCard.signed)

        // Deletion takes two steps: the request, then a confirmation with the PIN and the payload
        // the server returns from deletionPayload.
        Await.result<Unit> { success, failure -> service.requestSmartcardDeletion(card, { success(Unit) }, failure) }
        val deletionPayload = NotificationAction.DeleteSmartCard.SmartCardDeletionPayload(
            card, RequesterDevice.LOCAL, "hash", SmartCardRoutes.deletionPayload(server.state, card.id), "external"
        )
        Await.result<Unit> { success, failure -> service.confirmSmartcardDeletion("13579", deletionPayload, { success(Unit) }, failure) }
        assertFalse(SmartCardRoutes.cards(server.state).containsKey(card.id))
        // The card must be gone locally too, not only on the server.
        assertTrue(Await.result<List<SmartCard>> { success, _ -> service.getDeviceSmartCards(success) }.isEmpty())
    }

    @Test
    fun wrongPinsUntilTheServerBlocksTheCardBlockItHere() {
        logIn("carol")
        val card = Await.result<SmartCard> { success, failure -> service.createSmartCard("push-token", "13579", success, failure) }
        val signPayload = NotificationAction.SignWithSmartCard.SignPayload(
            card, RequesterDevice.WEB, "hash", SmartCardRoutes.requestSigning(server.state, card.id), "external", "Sign in"
        )
        // Each call signs with a PIN other than 13579 and returns the error the call fails with.
        val wrongPin = { Await.failure<Unit> { success, failure -> service.signWithPin("97531", signPayload, { success(Unit) }, failure) } }

        // Every failure short of the limit is InvalidInput. If MAX_PIN_FAILURES were 3, two calls
        // would give InvalidInput and the third SmartCardBlocked.
        repeat(SmartCardRoutes.MAX_PIN_FAILURES - 1) { assertEquals(SelvemexSDKError.InvalidInput, wrongPin()) }
        assertEquals(SelvemexSDKError.SmartCardBlocked, wrongPin())
        // After the blocking failure, the card stored on the device must carry BLOCKED as well.
        assertEquals(listOf(SmartCard.State.BLOCKED), Await.result<List<SmartCard>> { success, _ -> service.getDeviceSmartCards(success) }.map { it.state })
    }

    @Test
    fun createAnonymouslyFromAnInvitationThenSyncTheServersState() {
        // The type string given to invite must correspond to SmartCard.Type.PERSONAL_LEVEL_0 in
        // the payload below.
        val invitation = SmartCardRoutes.invite(server.state, "personal_level0", "Invited card")
        val payload = SmartCardPayload(
            invitation.pseudonym, invitation.authenticatorId, invitation.activationCode, invitation.cardId,
            "Invited card", SmartCard.Type.PERSONAL_LEVEL_0
        )

        // No logIn precedes this call: the card is created with only the invitation's pseudonym,
        // authenticator id and activation code.
        val card = Await.result<SmartCard> { success, failure -> service.createSmartCardAnonymously(payload, "push-token", "24680", success, failure) }
        assertEquals(invitation.authenticatorId, card.authenticatorId)
        val serverCard = SmartCardRoutes.cards(server.state)[invitation.cardId]!!
        assertEquals(listOf(invitation.authenticatorId), serverCard.authenticators)

        // The state is changed on the server directly, so only a sync can bring it to the device.
        serverCard.state = "blocked"
        // syncAuthenticators is a suspend function, so runBlocking calls it and returns the cards
        // it yields.
        assertEquals(listOf(SmartCard.State.BLOCKED), runBlocking { service.syncAuthenticators() }.map { it.state })
    }

    @Test
    fun renewInitiateThenConfirm() {
        logIn("bob")
        val card = Await.result<SmartCard> { success, failure -> service.createSmartCard("push-token", "13579", success, failure) }

        // The renewal sets a new PIN, 24680, and returns the new card.
        val renewed = Await.result<SmartCard> { success, failure -> service.initiateRenewal(card, "24680", success, failure) }
        // single() also asserts that exactly one renewal exists on the server.
        val renewal = SmartCardRoutes.renewals(server.state).values.single()
        assertEquals(renewal.newCard.id, renewed.id)
        assertEquals("ready_to_use", renewal.newCard.state)
        // A second initiation for the same card must be refused while the first renewal is open.
        assertEquals(SelvemexSDKError.SmartCardRenewalAlreadyInitiated,
            Await.failure<SmartCard> { success, failure -> service.initiateRenewal(card, "24680", success, failure) })

        val confirmed = Await.result<SmartCard> { success, failure -> service.confirmRenewal(card, success, failure) }
        assertEquals(renewed.id, confirmed.id)
        assertTrue(renewal.confirmed)
        // Confirmation removes the old card on the server, leaving only the renewed card locally.
        assertFalse(SmartCardRoutes.cards(server.state).containsKey(card.id))
        assertEquals(listOf(renewed.id), Await.result<List<SmartCard>> { success, _ -> service.getDeviceSmartCards(success) }.map { it.id })
    }

    @Test
    fun renewOneOfTwoCardsOfTheSameType() {
        logIn("dave")
        val card = Await.result<SmartCard> { success, failure -> service.createSmartCard("push-token", "13579", success, failure) }
        // Two cards created the same way give two cards of one type. The renewal must then pick
        // the right one.
        val otherCard = Await.result<SmartCard> { success, failure -> service.createSmartCard("push-token", "13579", success, failure) }

        val renewed = Await.result<SmartCard> { success, failure -> service.initiateRenewal(card, "24680", success, failure) }
        // fetchRenewedSmartCard must return the renewal of card, not otherCard.
        assertEquals(renewed.id, Await.result<SmartCard> { success, failure -> service.fetchRenewedSmartCard(card, success, failure) }.id)

        val confirmed = Await.result<SmartCard> { success, failure -> service.confirmRenewal(card, success, failure) }
        assertEquals(renewed.id, confirmed.id)
        // A set is compared because the order of the listed cards is not asserted.
        assertEquals(setOf(otherCard.id, renewed.id), Await.result<List<SmartCard>> { success, _ -> service.getDeviceSmartCards(success) }.map { it.id }.toSet())
    }

    @Test
    fun migrateALegacyCardAndItsDevice() {
        // A card already on the server, with no logIn beforehand, as a legacy installation would
        // have left it.
        val serverCard = SmartCardRoutes.Card(server.state.newId(), "personal_level3", "Legacy card", "S0001", null)
        serverCard.authenticators += "legacy-authenticator"
        SmartCardRoutes.cards(server.state)[serverCard.id] = serverCard
        // The old device record on the server carries only its push token until migration.
        server.state.resourcesOf(DeviceRoutes.TYPE)["legacy-device"] = JSONObject().put("token", "old-push-token")
        // A 16-byte key of bytes 0 to 15, used for every key slot of the legacy card.
        val key = ByteArray(16) { it.toByte() }
        val legacyCard = LegacySmartCard(
            serverCard.id, "Legacy card", SmartCard.Type.PERSONAL_LEVEL_3, SmartCard.State.ACTIVE, "S0001", serverCard.id, "S0001",
            ByteArray(32), "01", "03", key, key, key, key, key, key, key, key
        )

        Await.result<Unit> { success, failure ->
            service.migrateLegacySmartCards(listOf(legacyCard), LegacyDevice("legacy-device", "old-push-token", "S0001"), { success(Unit) }, failure)
        }

        // The migrated card takes the authenticator id that was registered for it on the server.
        assertEquals(listOf("legacy-authenticator"), Await.result<List<SmartCard>> { success, _ -> service.getDeviceSmartCards(success) }.map { it.authenticatorId })
        val device = server.state.resourcesOf(DeviceRoutes.TYPE)["legacy-device"]!!
        assertEquals("S0001", device.getString("pseudonym"))
        // Migration writes the pseudonym S0001 onto the device record and adds a
        // token_update_secret.
        assertTrue(device.has("token_update_secret"))
    }
}
