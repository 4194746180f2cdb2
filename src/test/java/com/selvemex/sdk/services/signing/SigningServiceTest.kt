/*
 * Wires the signing service by hand: an unauthorized signing client for the unclaimed request,
 * plus a device service built from device storage and remote device clients. The test adds a
 * signature on the server and stores a device for the card's user. It turns a signing URL into a
 * payload with the URL action service, fetches the signature's information and claims it. The
 * claim the server receives must carry the card id, the stored device's id and the location, so
 * the device stored before claiming is what ties the claim to a device.
 */
package com.selvemex.sdk.services.signing

import android.app.Application
import com.selvemex.sdk.SignInformation
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.URLAction
import com.selvemex.sdk.crypto.AESEncryptionHandler
import com.selvemex.sdk.crypto.RsaEncryptionHandler
import com.selvemex.sdk.database.DatabaseHelper
import com.selvemex.sdk.network.certificate.CertificateChainProviderImpl
import com.selvemex.sdk.services.StandInClients
import com.selvemex.sdk.services.awaitResult
import com.selvemex.sdk.services.device.Device
import com.selvemex.sdk.services.device.InternalDeviceServiceImpl
import com.selvemex.sdk.services.device.local.DeviceStorageService
import com.selvemex.sdk.services.device.local.database.DeviceDatabase
import com.selvemex.sdk.services.device.remote.AnonymousDeviceClient
import com.selvemex.sdk.services.device.remote.DeviceClient
import com.selvemex.sdk.services.device.remote.InternalDeviceServiceRemote
import com.selvemex.sdk.services.environment.InternalEnvironmentServiceImpl
import com.selvemex.sdk.services.signing.remote.SigningClient
import com.selvemex.sdk.services.signing.remote.SigningServiceRemoteImpl
import com.selvemex.sdk.services.urlaction.InternalUrlActionServiceImpl
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.SigningRoutes
import standin.backend.StandInServer

/**
 * Unclaimed signatures: a signing link read by the URL action service, the signature's information
 * fetched and the signature claimed for a smart card from the device registered for its pseudonym.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SigningServiceTest {

    private val server = StandInServer().start().install(SigningRoutes)
    private val standIn = StandInClients(server)
    private val context = RuntimeEnvironment.getApplication()

    /**
     * AndroidKeyStoreStandIn.install runs first, so it is in place before
     * RsaEncryptionHandler.getInstance is called for this storage and for the certificate chain
     * provider below.
     */
    private val deviceStorage = run {
        AndroidKeyStoreStandIn.install()
        DeviceStorageService(
            DeviceDatabase(DatabaseHelper(context).writableDatabase),
            AESEncryptionHandler(RsaEncryptionHandler.getInstance(context)),
            standIn.tokenService
        )
    }
    /**
     * The device service gets authorized and anonymous device clients over the same storage, so it
     * can find the device the test stores.
     */
    private val service = InternalSigningServiceImpl(
        SigningServiceRemoteImpl(standIn.unauthorized(SigningClient::class.java)),
        InternalDeviceServiceImpl(
            deviceStorage,
            InternalDeviceServiceRemote(
                standIn.authorized(DeviceClient::class.java),
                standIn.unauthorized(AnonymousDeviceClient::class.java),
                InternalEnvironmentServiceImpl(context.packageManager),
                CertificateChainProviderImpl(AESEncryptionHandler(RsaEncryptionHandler.getInstance(context)))
            )
        )
    )

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun signatureInformationThenClaim() {
        // The data to sign is compared verbatim below, and personal_level3 must come back as
        // PERSONAL_LEVEL_3.
        val signature = SigningRoutes.addSignature(server.state, "contract.pdf", "SGVsbG8=", listOf("personal_level3"))
        val card = SmartCard("card-1", "My card", SmartCard.Type.PERSONAL_LEVEL_3, null, pseudonym = "P-1", internalUserId = "user-1")
        // The device is stored under card.userId, and the claim later reports device-1 from this
        // record.
        awaitResult<Boolean> { s, _ -> deviceStorage.setDevice(card.userId, Device("device-1", "push-token", "secret"), s) }

        // The URL's scheme matches the "ddy" given to InternalUrlActionServiceImpl, and the id
        // parameter carries the server's signature id.
        val payload = (InternalUrlActionServiceImpl("ddy").actionFromURL("ddy://sig?id=${signature.id}") as URLAction.UnclaimedSignRequest)
            .unclaimedSignPayload
        val info = awaitResult<SignInformation> { s, f -> service.fetchUnclaimedSignInformation(payload, s, f) }.getOrThrow()
        assertEquals("contract.pdf", info.filename)
        assertEquals("SGVsbG8=", info.dataToSign)
        assertEquals(listOf(SmartCard.Type.PERSONAL_LEVEL_3), info.allowedSmartCardTypes)

        // Claiming sends the card, a location and a reason. The server keeps what it received as
        // signature.claim, which is read next.
        awaitResult<Unit> { s, f -> service.claimSignRequest(card, payload, "Amsterdam", "Agreed", { s(Unit) }, f) }.getOrThrow()
        // signature is the server-side record, so claim is only set if the claim request reached
        // it; null fails the test here.
        val claim = signature.claim!!
        assertEquals("card-1", claim.getString("smart_card_external_id"))
        assertEquals("device-1", claim.getString("source_device_id"))
        assertEquals("Amsterdam", claim.getString("location"))
    }
}
