/*
 * Manages smart cards on this device: it checks PINs, calls the remote smart card service and
 * keeps the local card store and vaults in line with what the server reports. Many operations are
 * chains of callbacks. A device lookup, a vault-based payload built by the ping-pong helper, a
 * server call and a storage update run in that order, and each step starts only in the previous
 * step's success callback. Biometric operations encrypt the PIN with a keystore cipher that a
 * prompt unlocks, then keep the ciphertext, IV and key alias on the stored card. In deletion,
 * signing and the start of biometric enabling, a SmartCardBlocked server error also blocks the
 * card locally before the caller is told. Several operations also have suspend forms that either
 * read storage directly or wrap the callback form in a Result.
 */
package com.selvemex.sdk.services.smartcard

import android.bluetooth.BluetoothAdapter
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LegacyDevice
import com.selvemex.sdk.LegacySmartCard
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.sdk.biometrics.BiometricHandler
import com.selvemex.sdk.crypto.EncryptionHandler
import com.selvemex.sdk.network.TokenService
import com.selvemex.sdk.network.resources.MigrationAuthenticatorRemoteResource
import com.selvemex.sdk.services.device.Device
import com.selvemex.sdk.services.device.InternalDeviceService
import com.selvemex.sdk.services.device.local.DeviceStorage
import com.selvemex.sdk.services.smartcard.local.SmartCardStorage
import com.selvemex.sdk.services.smartcard.local.database.Vault
import com.selvemex.sdk.services.smartcard.remote.SmartCardPingPong
import com.selvemex.sdk.services.smartcard.remote.SmartCardServiceRemote
import com.selvemex.sdk.utils.createSmartCardError
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import java.util.UUID
import javax.crypto.Cipher
import com.selvemex.sdk.utils.ErrorReporter

/**
 * Callback-style methods report through their success or failure lambdas rather than return
 * values. Input checks fail synchronously on the caller's thread. Later steps report from inside
 * the callbacks of the storage, device or remote layers.
 */
internal class InternalSmartCardServiceImpl(
    private val internalDeviceService: InternalDeviceService,
    internal val smartCardServiceRemote: SmartCardServiceRemote,
    smartCardRepository: SmartCardStorage,
    deviceStorageService: DeviceStorage,
    private val tokenService: TokenService,
    smartCardPingPong: SmartCardPingPong,
    private val biometricHandler: BiometricHandler,
    deviceIdentifierGenerator: InternalDeviceService,
    private val encryptionHandler: EncryptionHandler
) : InternalSmartCardService {
    // Injector names the storage, device storage, ping-pong and device service roles by the
    // instances it passes; the methods below use these names.
    internal val smartCardStorage: SmartCardStorage = smartCardRepository
    internal val deviceStorage: DeviceStorage = deviceStorageService
    /**
     * Builds the verify payloads from a padded PIN, a server payload and the card's vault; see
     * createVerifiedAuthPayload.
     */
    private val pingPong: SmartCardPingPong = smartCardPingPong
    /**
     * Of the two device service fields, only requestSmartcardDeletion uses this one; every other
     * device lookup goes through internalDeviceService.
     */
    private val deviceService: InternalDeviceService = deviceIdentifierGenerator

    /**
     * Marks the card BLOCKED in storage. The storage completion calls onErrorCallback whatever
     * value it carries, so callers use it as the continuation after the update, not only on
     * failure.
     */
    override fun blockSmartCard(smartCard: SmartCard, onErrorCallback: () -> Unit) {
        val updatedSmartCard =
            smartCard.copy(state = SmartCard.State.BLOCKED)
        smartCardStorage.updateSmartCard(updatedSmartCard, null) { onErrorCallback() }
    }


    /**
     * Decides by error type only. A SmartCardBlocked error first blocks the card locally and runs
     * onErrorCallback from the storage completion. Any other error runs it at once. In both
     * branches the callback is the continuation, which lets callers pass their final failure
     * report as onErrorCallback.
     */
    override fun blockSmartCardOnBlockedSCException(
        error: SelvemexSDKError,
        smartCard: SmartCard,
        onErrorCallback: () -> Unit
    ) {
        if (error is SelvemexSDKError.SmartCardBlocked) {
            blockSmartCard(smartCard, onErrorCallback)
        } else {
            onErrorCallback()
        }

    }


    override fun confirmSmartcardDeletion(
        pinCode: String,
        smartCardDeletionPayload: NotificationAction.DeleteSmartCard.SmartCardDeletionPayload,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        val smartCard = smartCardDeletionPayload.smartCard
        // The PIN must be exactly five digits, for example 12345, and the card must already have
        // an authenticatorId. Inputs such as 1234, 12a45 or a card without an authenticator fail
        // with InvalidInput before any storage or server call.
        if (TextUtils.isDigitsOnly(pinCode) &&
            pinCode.length == 5 && smartCard.authenticatorId != null
        ) {
            // The verified auth payload confirms the deletion with the server; the card is then
            // removed from this device whatever the local deletion reports.
            createVerifiedAuthPayload(
                pinCode, smartCardDeletionPayload.payload,
                smartCard.id
            ) { payload: String? ->
                if (payload != null) {
                    smartCardServiceRemote.confirmSmartCardDeletion(payload, smartCard.authenticatorId, {
                        smartCardStorage.deleteSmartCard(smartCard.id) { success() }
                    }) { error: SelvemexSDKError ->
                        val smartCardError = createSmartCardError(error) ?: error
                        // smartCardError is createSmartCardError's result or, when that is null,
                        // the server error itself. The SmartCardBlocked test runs on this
                        // converted value, and failure receives it after any local block.
                        blockSmartCardOnBlockedSCException(smartCardError, smartCard) {
                            failure(smartCardError)
                        }
                    }
                } else {
                    // A null payload comes from createVerifiedAuthPayload, which gives null when
                    // storage holds no vault for this card id; nothing is sent to the server.
                    failure(SelvemexSDKError.InvalidInput)
                }
            }
        } else {
            failure(SelvemexSDKError.InvalidInput)
        }
    }

    override fun createAuthenticator(
        smartCard: SmartCard,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Uses the current device; a missing device or one without an id is reported as
        // NotLoggedIn, and the server is not called.
        internalDeviceService.getCurrentDevice { device: Device? ->
            val deviceId = device?.id
            if (deviceId != null) {
                // The new authenticator id is stored on the card before success receives it.
                smartCardServiceRemote.createAuthenticator(
                    deviceId,
                    smartCard.id,
                    storeAuthenticatorId(smartCard, success, failure),
                    failure
                )
            } else {
                failure(SelvemexSDKError.NotLoggedIn)
            }
        }
    }

    override fun createAuthenticatorAnonymously(
        smartCardPayload: SmartCardPayload,
        smartCard: SmartCard,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The device is looked up by the payload's pseudonym, not as the current device. This
        // matches createSmartCardAnonymously, which creates or updates the device under that same
        // pseudonym.
        internalDeviceService.getDeviceForUser(smartCardPayload.pseudonym) { device: Device? ->
            val deviceId = device?.id
            if (deviceId != null) {
                // The payload's code and authenticatorId go to the server along with the device
                // and card ids. The authenticator id in the server's reply is then written onto
                // the card by storeAuthenticatorId.
                smartCardServiceRemote.createAuthenticatorAnonymously(
                    smartCardPayload.code,
                    deviceId,
                    smartCard.id,
                    smartCardPayload.authenticatorId,
                    storeAuthenticatorId(smartCard, success, failure),
                    failure
                )
            } else {
                failure(SelvemexSDKError.NotLoggedIn)
            }
        }
    }

    override fun createSmartCard(
        firebaseToken: String,
        pinCode: String,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Checks run in order: blank firebaseToken, then PIN format, then login. A blank token
        // with a bad PIN therefore reports InvalidInput, and a valid token and PIN with no user id
        // report NotLoggedIn.
        if (firebaseToken.isBlank()) {
            failure(SelvemexSDKError.InvalidInput)
        } else if (TextUtils.isDigitsOnly(pinCode) && pinCode.length == 5) {
            // userId is read once here and written into the new card's internalUserId below.
            val userId = tokenService.userId
            if (userId != null) {
                // The device is registered under getDeviceName's label and the firebase token
                // before the card exists. A device creation failure ends the chain in failure, and
                // no card is requested.
                internalDeviceService.createDevice(
                    getDeviceName(),
                    firebaseToken,
                    { device: Device ->
                        // The card is stored with its vault, then gets an authenticator for the
                        // device just registered.
                        smartCardServiceRemote.createSmartCard(
                            pinCode,
                            SmartCard.Type.PERSONAL_LEVEL_0,
                            { smartCard: SmartCard, vault: Vault ->
                                // Stored as ACTIVE whatever state the server reported.
                                val ownedCard = smartCard.copy(state = SmartCard.State.ACTIVE, internalUserId = userId)
                                // Every card made here is requested as PERSONAL_LEVEL_0. The save
                                // callback hands the saved card to createAuthenticator, which adds
                                // the authenticator id for the current device before success is
                                // reached.
                                smartCardStorage.saveSmartCard(
                                    ownedCard,
                                    vault,
                                    InternalSmartCardServiceImplSaveSmartCardCallback(
                                        ownedCard,
                                        { saved -> createAuthenticator(saved, success, failure) },
                                        failure
                                    )
                                )
                            },
                            failure
                        )
                    },
                    failure
                )
            } else {
                failure(SelvemexSDKError.NotLoggedIn)
            }
        } else {
            failure(SelvemexSDKError.InvalidInput)
        }
    }

    override fun createSmartCardAnonymously(
        payload: SmartCardPayload,
        firebaseToken: String,
        pinCode: String,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Input checks mirror createSmartCard, but no logged-in user is needed, because the device
        // belongs to the payload's pseudonym.
        if (firebaseToken.isBlank()) {
            failure(SelvemexSDKError.InvalidInput)
        } else if (TextUtils.isDigitsOnly(pinCode) && pinCode.length == 5) {
            val deviceName = getDeviceName()
            // The card is requested from the server only after the device step succeeds. As a
            // result, the getDeviceForUser lookup made later in createAuthenticatorAnonymously
            // runs after the device for that pseudonym was created or updated.
            internalDeviceService.createOrUpdateDeviceAnonymously(
                payload.pseudonym, deviceName, firebaseToken,
                { newDevice: Device ->
                    createSmartCardAnonymouslyRemoteCall(
                        pinCode, payload, success, failure
                    )
                }, failure
            )
        } else {
            failure(SelvemexSDKError.InvalidInput)
        }
    }

    private fun createSmartCardAnonymouslyRemoteCall(
        pinCode: String,
        payload: SmartCardPayload,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Chain: the server creates the card and returns its vault, storage saves card and vault,
        // createAuthenticatorAnonymously registers the authenticator, and storeAuthenticatorId
        // records its id before success.
        smartCardServiceRemote.createSmartCardAnonymously(
            pinCode, payload,
            { _: SmartCard, vault: Vault ->
                // Builds the card from payload fields only. Its state is always ACTIVE and its
                // owner is the payload's pseudonym, the user the anonymous device is stored for.
                val smartcard = SmartCard(
                    id = payload.smartCardId,
                    description = payload.desc,
                    type = payload.type,
                    state = SmartCard.State.ACTIVE,
                    pseudonym = payload.pseudonym,
                    authenticatorId = payload.authenticatorId,
                    internalUserId = payload.pseudonym
                )
                // The authenticator is created once storage reports success.
                smartCardStorage.saveSmartCard(
                    smartcard, vault,
                    InternalSmartCardServiceImplSaveSmartCardCallback(
                        smartcard,
                        { smartCard: SmartCard -> createAuthenticatorAnonymously(payload, smartCard, success, failure) },
                        failure
                    )
                )
            }, failure
        )
    }

    /**
     * Copies the card field by field and replaces only authenticatorId with the value the server
     * gave. The stored card is then updated with it, and success reports that same card.
     */
    private fun storeAuthenticatorId(
        smartCard: SmartCard,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ): (String) -> Unit = { authenticatorId: String ->
        val updatedSmartCard = SmartCard(
            id = smartCard.id,
            description = smartCard.description,
            type = smartCard.type,
            state = smartCard.state,
            pseudonym = smartCard.pseudonym,
            authenticatorId = authenticatorId,
            internalUserId = smartCard.internalUserId
        )
        smartCardStorage.updateSmartCard(updatedSmartCard, completion = { ok: Boolean ->
            if (ok) {
                // Success receives the rebuilt card, not the one passed in, so callers see the new
                // authenticatorId.
                success(updatedSmartCard)
            } else {
                // A failed update goes to ErrorReporter.reportFailure with this message and the
                // failure callback; success is not called.
                ErrorReporter.reportFailure("Could not update smartcard in database", failure)
            }
        })
    }

    override fun createVerifiedAuthPayload(
        pin: String,
        payload: String,
        smartCardId: String,
        result: (String?) -> Unit
    ) {
        // Looks up the card's vault by id; without a vault, result receives null and no payload is
        // built.
        smartCardStorage.fetchSmartCardVault(smartCardId) { smartCardVault: Vault? ->
            if (smartCardVault != null) {
                // The PIN is left-padded with zeros to 16 characters, so 12345 becomes
                // 0000000000012345; a PIN of 16 or more characters passes unchanged.
                val verifiedAuthPayload = pingPong.createVerifyAuthPayload(
                    pin.padStart(16, '0'), payload, smartCardVault
                )
                result(verifiedAuthPayload)
            } else {
                result(null)
            }
        }
    }

    override fun createVerifiedSignPayload(
        pin: String,
        payload: String,
        smartCardId: String,
        result: (String?) -> Unit
    ) {
        smartCardStorage.fetchSmartCardVault(smartCardId) { smartCardVault: Vault? ->
            if (smartCardVault != null) {
                // Uses the same vault lookup and padding as createVerifiedAuthPayload, but the
                // ping-pong helper builds a sign payload; checkPin is the caller.
                val verifiedSignPayload = pingPong.createVerifySignPayload(
                    pin.padStart(16, '0'), payload, smartCardVault
                )
                result(
                    verifiedSignPayload
                )
            } else {
                result(null)
            }
        }
    }

    /**
     * True when any stored card carries this authenticatorId, and false for an empty store.
     * isLocal computes the same answer through getDeviceSmartCards.
     */
    override fun deviceContainsSmartCard(authenticatorId: String, contains: (Boolean) -> Unit) {
        smartCardStorage.fetchSmartCards { smartCards ->
            contains(smartCards.any { it.authenticatorId == authenticatorId })
        }
    }

    override fun disableBiometricAuthentication(
        smartCard: SmartCard,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The server is told first, and the local PIN ciphertext, IV and key alias are cleared
        // only after it succeeds. A local update failure is reported as BiometricsUnavailable,
        // while server errors reach failure unchanged.
        smartCardServiceRemote.disableBiometric(smartCard, {
            deletePinFromSmartCardAndUpdate(smartCard, success) {
                failure(SelvemexSDKError.BiometricsUnavailable)
            }
        }, failure)
    }

    internal fun deletePinFromSmartCardAndUpdate(
        smartCard: SmartCard,
        success: (SmartCard) -> Unit,
        onError: () -> Unit
    ) {
        // Builds a card without encryptedPin, iv and keyStoreAlias. It passes through the id,
        // description, type, state, pseudonym, authenticatorId and internalUserId.
        val updatedSmartCard = SmartCard(
            smartCard.id,
            smartCard.description,
            smartCard.type,
            smartCard.state,
            pseudonym = smartCard.pseudonym,
            authenticatorId = smartCard.authenticatorId,
            internalUserId = smartCard.internalUserId,
            encryptedPin = null,
            iv = null,
            keyStoreAlias = null
        )
        // success gets the cleared card only when storage reports the update; otherwise onError
        // runs, with no error value.
        smartCardStorage.updateSmartCard(updatedSmartCard, null) { updated ->
            if (updated) {
                success(updatedSmartCard)
            } else {
                onError()
            }
        }
    }

    override fun enableBiometricAuthentication(
        pinCode: String,
        payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
        fragmentActivity: FragmentActivity,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // A fresh random UUID names a new keystore key. It is later stored as the card's
        // keyStoreAlias so fetchCard can rebuild the matching decryption cipher.
        val secretValue = UUID.randomUUID().toString()
        val biometricCipher =
            encryptionHandler.createUserAuthenticatedEncryptionCipherForKeyAlias(secretValue)
        // The handler's result is either null, which ends here with BiometricsUnavailable, or a
        // pair. The pair's first value is the cipher handed to the prompt, and its second is
        // passed on as the IV kept with the card.
        if (biometricCipher != null) {
            // The prompt hands back the authenticated cipher that encrypts the PIN; a cancelled or
            // failed prompt reports BiometricsUnavailable.
            biometricHandler.showBiometricPromptForCipher(
                fragmentActivity, payload.message,
                biometricCipher.first, { authenticatedCipher: Cipher ->
                    enableBiometricsCommon(
                        pinCode,
                        payload,
                        authenticatedCipher,
                        secretValue,
                        biometricCipher.second,
                        success,
                        failure
                    )
                }, { failure(SelvemexSDKError.BiometricsUnavailable) }
            )
        } else {
            failure(SelvemexSDKError.BiometricsUnavailable)
        }
    }

    private fun enableBiometricsCommon(
        pinCode: String,
        payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
        cipher: Cipher,
        secretValue: String,
        iv: ByteArray,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // A payload built from the PIN and the card's vault is needed first; without a vault the
        // flow ends with InvalidInput and nothing is encrypted.
        createVerifiedAuthPayload(
            pinCode,
            payload.payload,
            payload.smartCard.id
        ) { verifyAuthPayload: String? ->
            if (verifyAuthPayload != null) {
                // Encrypts the PIN's UTF-8 bytes. getPinWithBiometricAuthentication reverses this
                // with String(bytes), which also uses UTF-8, so the round trip returns the same
                // digits.
                val encryptedPin = cipher.doFinal(pinCode.toByteArray())
                val updatedSmartCard =
                    createUpdatedSmartCard(payload.smartCard, encryptedPin, iv, secretValue)
                // A card without authenticatorId cannot complete enabling on the server, so the
                // flow stops with BiometricsUnavailable and the ciphertext is never stored.
                val authenticatorId = updatedSmartCard.authenticatorId
                    ?: return@createVerifiedAuthPayload failure(SelvemexSDKError.BiometricsUnavailable)
                // The card holding the encrypted PIN is written to storage only after the server
                // completes enabling. success then gets that same card.
                smartCardServiceRemote.completeBiometricEnabling(
                    verifyAuthPayload, authenticatorId,
                    {
                        updateSmartCardWithEncryptedPin(
                            updatedSmartCard, { success(updatedSmartCard) }, failure
                        )
                    }, failure
                )
            } else {
                failure(SelvemexSDKError.InvalidInput)
            }
        }
    }

    private fun createUpdatedSmartCard(
        smartCard: SmartCard,
        encryptedPin: ByteArray,
        iv: ByteArray,
        keyStoreAlias: String
    ): SmartCard {
        // Passes the same fields as deletePinFromSmartCardAndUpdate, but sets the three biometric
        // fields instead of clearing them.
        return SmartCard(
            smartCard.id,
            smartCard.description,
            smartCard.type,
            smartCard.state,
            pseudonym = smartCard.pseudonym,
            authenticatorId = smartCard.authenticatorId,
            internalUserId = smartCard.internalUserId,
            encryptedPin = encryptedPin,
            iv = iv,
            keyStoreAlias = keyStoreAlias
        )
    }

    private fun updateSmartCardWithEncryptedPin(
        smartCard: SmartCard,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // When storage reports false, failure gets an InternalError with a fixed message.
        smartCardStorage.updateSmartCard(smartCard, null) { updated ->
            if (updated) {
                success()
            } else {
                failure(SelvemexSDKError.InternalError("Could not update smartcard in database"))
            }
        }
    }

    override fun getAllSmartCardsForUser(
        userId: String,
        success: (List<SmartCard>) -> Unit
    ) {
        // Keeps only the stored cards whose userId matches; a user with no cards gets an empty
        // list.
        smartCardStorage.fetchSmartCards { smartCards ->
            success(smartCards.filter { it.userId == userId })
        }
    }

    override fun getDeviceSmartCards(completion: (List<SmartCard>) -> Unit) {
        smartCardStorage.fetchSmartCards(completion)
    }

    override fun getPinWithBiometricAuthentication(
        smartCard: SmartCard,
        biometricPromptDescription: String,
        fragmentActivity: FragmentActivity,
        success: (String) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // fetchCard rejects cards without biometric data before any prompt is shown. The prompt
        // then authenticates the decryption cipher, which opens the stored encryptedPin into the
        // PIN string.
        fetchCard(smartCard, failure) { cipher: Cipher ->
            biometricHandler.showBiometricPromptForCipher(
                fragmentActivity, biometricPromptDescription, cipher,
                { authenticatedCipher: Cipher ->
                    success(String(authenticatedCipher.doFinal(smartCard.encryptedPin)))
                }, { failure(SelvemexSDKError.BiometricsUnavailable) })
        }
    }

    override fun getSmartCard(
        authenticatorId: String,
        success: (SmartCard) -> Unit
    ) {
        // Passes on the first stored card with this authenticatorId. When none matches, success is
        // never called and no error is reported.
        smartCardStorage.fetchSmartCards { smartCards ->
            smartCards.firstOrNull { it.authenticatorId == authenticatorId }
                ?.let { success(it) }
        }
    }

    override fun isLocal(authenticatorId: String, completion: (Boolean) -> Unit) {
        getDeviceSmartCards { smartCards ->
            completion(smartCards.any { it.authenticatorId == authenticatorId })
        }
    }

    override fun migrateLegacySmartCards(
        legacySmartCards: List<LegacySmartCard>,
        legacyDevice: LegacyDevice,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Collects each legacy card's uuid, in order and with duplicates kept, for one server
        // lookup of authenticator ids.
        val ids = ArrayList<String>(legacySmartCards.size)
        for (card in legacySmartCards) {
            ids.add(card.uuid)
        }
        // Any server error here is reported as InvalidInput, whatever its remote cause.
        smartCardServiceRemote.getAuthenticatorIds(ids,
            { remotePairs ->
                storeSmartCards(
                    remotePairs, legacySmartCards, legacyDevice, success, failure
                )
            }) { failure(SelvemexSDKError.InvalidInput) }
    }

    private fun storeSmartCards(
        remotePairs: List<MigrationAuthenticatorRemoteResource>,
        legacySmartCards: List<LegacySmartCard>,
        legacyDevice: LegacyDevice,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        val migratedCards: MutableList<Pair<SmartCard, Vault>> = ArrayList()
        // Only legacy cards whose uuid the server returned with a non-null authenticator_id are
        // migrated; the rest are left out without an error. For example, three cards where the
        // server knows two, one of them without an authenticator id, give one migrated card.
        for (card in legacySmartCards) {
            val remoteMatch =
                remotePairs.firstOrNull { it.id == card.uuid }
            if (remoteMatch != null) {
                val authenticatorId = remoteMatch.authenticator_id
                if (authenticatorId != null) {
                    // The migrated card takes its id, description, type, state and owner fields
                    // from the legacy card, and its authenticatorId from the server.
                    val smartCard = SmartCard(
                        card.id,
                        card.description,
                        card.type,
                        card.state,
                        pseudonym = card.pseudonym,
                        authenticatorId = authenticatorId,
                        internalUserId = card.internalUserId
                    )
                    // The legacy key fields fill the Vault constructor by position, so their order
                    // must match its parameters.
                    val vault = Vault(
                        card.privateKey,
                        card.publicKeyModulus,
                        card.publicKeyExponent,
                        card.authHSM2Phone,
                        card.authPhone2HSM,
                        card.signHSM2Phone,
                        card.signPhone2HSM,
                        card.encHSM2Phone,
                        card.encPhone2HSM,
                        card.smartCardUuid,
                        card.phoneRandom
                    )
                    migratedCards.add(Pair(smartCard, vault))
                }
            }
        }
        // toMap keys entries by SmartCard; if two entries held equal cards, the later one's vault
        // would remain.
        val smartCardVaultMap = migratedCards.toMap()
        // The stored cards are fetched and handed to MigratedSmartCardsCallback. That object also
        // receives this service, the card-to-vault map, the legacy device and both callbacks.
        smartCardStorage.fetchSmartCards(
            MigratedSmartCardsCallback(this, smartCardVaultMap, legacyDevice, success, failure)
        )
    }

    internal fun saveMigratedSmartCards(
        smartCardVaultMap: Map<SmartCard, Vault>,
        legacyDevice: LegacyDevice,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Device migration starts only when the save reports success.
        smartCardStorage.saveSmartCards(smartCardVaultMap) { saved: Boolean ->
            if (saved) {
                // Each user's legacy device is migrated once, however many cards share the user.
                migrateLegacyDevices(
                    smartCardVaultMap.keys.map { it.internalUserId }.distinct(),
                    legacyDevice, success, failure
                )
            } else {
                failure(SelvemexSDKError.InternalError("Could not save smartcards in database"))
            }
        }
    }

    internal fun migrateLegacyDevices(
        userIds: List<String>,
        legacyDevice: LegacyDevice,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Migrates the users' devices one after another, starting at the given index
        fun migrate(
            index: Int,
            userId: String,
            device: LegacyDevice,
            onDone: () -> Unit,
            onError: (SelvemexSDKError) -> Unit
        ) {
            internalDeviceService.patchLegacyDevice(userId, device, { patchedDevice: Device ->
                // The legacy device is stored for the user with the patched device's token
                // update secret. The next user is migrated only after the previous one succeeds.
                // The first error stops the chain and goes to onError, and the ones already
                // migrated stay migrated.
                internalDeviceService.saveLegacyDevice(userId, device, patchedDevice.tokenUpdateSecret, {
                    // getOrNull past the end gives null, which ends the chain. For users a and b
                    // the calls run patch a, save a, patch b, save b, then onDone.
                    val nextId = userIds.getOrNull(index + 1)
                    if (nextId != null) {
                        migrate(index + 1, nextId, device, onDone, onError)
                    } else {
                        onDone()
                    }
                }, onError)
            }, onError)
        }

        // An empty user list skips the chain and reports success at once.
        val firstId = userIds.firstOrNull()
        if (firstId != null) {
            migrate(0, firstId, legacyDevice, success, failure)
            // Returning here keeps success from firing a second time after the chain has started.
            return
        }
        success()
    }

    override fun requestSmartcardDeletion(
        smartCard: SmartCard,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Only cards that act as authenticators are sent for deletion; others fail with
        // InvalidInput.
        if (smartCard.isAuthenticator) {
            // The device is looked up by the card's userId through deviceService; no device or no
            // device id reports UnknownError.
            deviceService.getDeviceForUser(smartCard.userId) { device ->
                val deviceId = device?.id
                if (device != null && deviceId != null) {
                    // The !! throws NullPointerException if isAuthenticator is true while
                    // authenticatorId is null.
                    smartCardServiceRemote.requestSmartCardDeletion(
                        smartCard.authenticatorId!!, deviceId, success, failure
                    )
                } else {
                    failure(SelvemexSDKError.UnknownError("No device for smartcard"))
                }
            }
        } else {
            failure(SelvemexSDKError.InvalidInput)
        }
    }

    override fun signWithBiometrics(
        fragmentActivity: FragmentActivity,
        signPayload: NotificationAction.SignWithSmartCard.SignPayload,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The PIN comes from the biometric decrypt and then follows the same checkPin path as
        // signWithPin, with forceSignWithBiometrics set to true.
        getPinWithBiometricAuthentication(
            signPayload.smartCard, signPayload.message,
            fragmentActivity, { pin ->
                checkPin(
                    true, pin,
                    signPayload,
                    success,
                    failure
                )
            }, failure
        )
    }

    override fun signWithPin(
        pin: String,
        signPayload: NotificationAction.SignWithSmartCard.SignPayload,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Same path as biometric signing with the flag false; the typed PIN's format is checked
        // inside checkPin.
        checkPin(false, pin, signPayload, success, failure)
    }

    override fun startEnablingBiometricAuthentication(
        authenticatorId: String,
        userId: String,
        success: () -> Unit,
        error: (SelvemexSDKError) -> Unit
    ) {
        // A missing device or device id reports NotLoggedIn before the server is asked.
        internalDeviceService.getDeviceForUser(userId) { device: Device? ->
            val deviceId = device?.id
            if (deviceId != null) {
                smartCardServiceRemote.startBiometricEnabling(authenticatorId, deviceId, success) { remoteError ->
                    // The card with this authenticator is blocked when the server reports it
                    // blocked; the error is reported either way.
                    smartCardStorage.fetchSmartCards { smartCards: List<SmartCard> ->
                        smartCards.find { it.authenticatorId == authenticatorId }?.let { smartCard ->
                            blockSmartCardOnBlockedSCException(remoteError, smartCard) { error(remoteError) }
                        } ?: error(remoteError)
                    }
                }
            } else {
                error(SelvemexSDKError.NotLoggedIn)
            }
        }
    }


    /**
     * coroutineScope returns only after the block and every child coroutine it launches have
     * completed.
     */
    override suspend fun syncAuthenticators(): List<SmartCard> {
        return coroutineScope {
            fetchSyncedAuthenticators()
        }
    }

    /**
     * Reads storage directly through its suspend fetch, with no filtering.
     */
    override suspend fun getDeviceSmartCards(): List<SmartCard> {
        return smartCardStorage.fetchSmartCards()
    }

    /**
     * Fragment-hosted twin of the FragmentActivity overload; only the prompt's host differs.
     */
    override fun getPinWithBiometricAuthentication(
        smartCard: SmartCard,
        biometricPromptDescription: String,
        fragment: Fragment,
        success: (String) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {

        fetchCard(smartCard, failure) { cipher: Cipher ->
            biometricHandler.showBiometricPromptForCipher(
                fragment, biometricPromptDescription, cipher,
                { authenticatedCipher: Cipher ->
                    success(String(authenticatedCipher.doFinal(smartCard.encryptedPin)))
                }, { failure(SelvemexSDKError.BiometricsUnavailable) })
        }
    }

    override suspend fun getSmartCard(
        authenticatorId: String,
    ): SmartCard {
        // Throws NoSuchElementException when no stored card has this authenticatorId.
        val smartCards = smartCardStorage.fetchSmartCards()
        return smartCards.first { it.authenticatorId == authenticatorId }
    }

    /**
     * Same test as deviceContainsSmartCard, in suspend form.
     */
    override suspend fun isLocal(authenticatorId: String): Boolean {
        val smartCards = getDeviceSmartCards()
        return smartCards.any { it.authenticatorId == authenticatorId }
    }

    /**
     * Fragment-hosted twin of the FragmentActivity signWithBiometrics; both end in checkPin with
     * the flag true.
     */
    override fun signWithBiometrics(
        fragment: Fragment,
        signPayload: NotificationAction.SignWithSmartCard.SignPayload,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        getPinWithBiometricAuthentication(
            signPayload.smartCard, signPayload.message,
            fragment, { pin ->
                checkPin(
                    true, pin,
                    signPayload,
                    success,
                    failure
                )
            }, failure
        )
    }

    override fun syncAuthenticators(completion: (List<SmartCard>) -> Unit) {
        // AsyncTask.execute runs this on a background executor. runBlocking ties up that thread
        // until the fetch returns; the result is posted back to the main looper.
        AsyncTask.execute {
            val smartCards = runBlocking { syncAuthenticators() }
            Handler(Looper.getMainLooper()).post {
                // completion runs on the main thread even though the fetch ran in the background,
                // so callers can update UI from it.
                completion(smartCards)
            }
        }
    }

    /**
     * Identical to the FragmentActivity overload except that the fragment hosts the prompt; both
     * end in enableBiometricsCommon.
     */
    override fun enableBiometricAuthentication(
        pinCode: String,
        payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
        fragment: Fragment,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        val secretValue = UUID.randomUUID().toString()
        val biometricCipher =
            encryptionHandler.createUserAuthenticatedEncryptionCipherForKeyAlias(secretValue)
        if (biometricCipher != null) {
            biometricHandler.showBiometricPromptForCipher(
                fragment, payload.message,
                biometricCipher.first, { authenticatedCipher: Cipher ->
                    enableBiometricsCommon(
                        pinCode,
                        payload,
                        authenticatedCipher,
                        secretValue,
                        biometricCipher.second,
                        success,
                        failure
                    )
                }, { failure(SelvemexSDKError.BiometricsUnavailable) }
            )
        } else {
            failure(SelvemexSDKError.BiometricsUnavailable)
        }
    }


    private fun checkPin(
        forceSignWithBiometrics: Boolean,
        pin: String,
        payload: NotificationAction.SignWithSmartCard.SignPayload,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The five-digit check runs here for both signing paths, so a PIN decrypted through
        // biometrics is checked the same way as a typed one.
        if (TextUtils.isDigitsOnly(pin) && pin.length == 5) {
            // A null sign payload, meaning no vault for the card, is reported as InvalidInput
            // without contacting the server.
            createVerifiedSignPayload(
                pin, payload.payload,
                payload.smartCard.id
            ) { signPayload: String? ->
                if (signPayload != null) {
                    // The server confirms the signature; a failure blocks the card when the
                    // server reports it blocked, then is reported.
                    smartCardServiceRemote.confirmSigning(
                        forceSignWithBiometrics, signPayload, payload.smartCard, success
                    ) { error: SelvemexSDKError ->
                        val smartCardError = createSmartCardError(error) ?: error
                        blockSmartCardOnBlockedSCException(smartCardError, payload.smartCard) {
                            failure(smartCardError)
                        }
                    }
                } else {
                    failure(SelvemexSDKError.InvalidInput)
                }
            }
        } else {
            failure(SelvemexSDKError.InvalidInput)
        }
    }

    private fun fetchCard(
        card: SmartCard,
        failure: (SelvemexSDKError) -> Unit,
        success: (Cipher) -> Unit
    ) {
        // All three must hold: a key alias, biometrics enabled on the card and an IV. If any one
        // is missing, the result is BiometricsUnavailable without touching the keystore.
        if (card.keyStoreAlias == null ||
            !card.isBiometricsEnabled || card.iv == null
        ) {
            failure(SelvemexSDKError.BiometricsUnavailable)
        } else {
            // The decryption cipher is rebuilt from the stored alias and IV; a null cipher is
            // reported as BiometricsUnavailable.
            val cipher =
                encryptionHandler.createUserAuthenticatedDecryptionCipherFromKeyAlias(
                    card.keyStoreAlias,
                    card.iv
                )
            if (cipher != null) {
                success(cipher)
            } else {
                failure(SelvemexSDKError.BiometricsUnavailable)
            }
        }
    }

    companion object {
        /**
         * Label for the device record. It is the manufacturer plus the model unless the model
         * already starts with the manufacturer, so M and X1 give M X1 while M and M X1 stay M X1.
         * A non-blank Bluetooth adapter name replaces the label.
         */
        private fun getDeviceName(): String {
            val manufacturer = Build.MANUFACTURER
            var model = Build.MODEL
            // startsWith is case-sensitive, so a model that begins with the manufacturer in
            // different case still gets the prefix.
            if (!model.startsWith(manufacturer)) {
                model = String.format("%s %s", manufacturer, model)
            }
            try {
                // Reading the adapter name can throw SecurityException; the catch keeps the
                // model-based name.
                val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                if (bluetoothAdapter != null) {
                    val adapterName = bluetoothAdapter.name
                    if (!adapterName.isNullOrBlank()) {
                        model = adapterName
                    }
                }
            } catch (ignored: SecurityException) {
                // default name is kept
            }
            return model
        }
    }

    /**
     * A valid PIN is 5 digits, the form every PIN check of this service asks for. It is strong
     * unless all its digits are the same or each digit is one up (or one down) from the last.
     */
    override fun isPinValidAndStrong(pinCode: String): Boolean {
        // Empty or non-digit strings and any length other than five fail before the strength
        // check.
        if (!(TextUtils.isDigitsOnly(pinCode) && pinCode.length == 5)) {
            return false
        }
        // Collects the differences between neighbouring digits, without repeats; one distinct step
        // of -1, 0 or 1 marks a weak PIN. For example, 11111 gives [0] and 12345 gives [1], both
        // weak, while 13579 gives [2] and 12321 gives [1, -1], both strong.
        val steps = pinCode.zipWithNext { previous, next -> next - previous }.distinct()
        return !(steps.size == 1 && steps[0] in -1..1)
    }

    /**
     * The renewed card is the stored card whose oldSmartCardId, set when the renewal was initiated,
     * is the old card's id.
     */
    override fun fetchRenewedSmartCard(
        oldSmartCard: SmartCard,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // let(success) yields Unit, which is not null, so failure runs only when no stored card
        // matches, and then with NotFound.
        smartCardStorage.fetchSmartCards { smartCards ->
            smartCards.firstOrNull { isRenewalOf(it, oldSmartCard) }?.let(success)
                ?: failure(SelvemexSDKError.NotFound)
        }
    }

    override suspend fun fetchRenewedSmartCard(oldSmartCard: SmartCard): SmartCard? =
        smartCardStorage.fetchSmartCards().firstOrNull { isRenewalOf(it, oldSmartCard) }

    /**
     * A card never counts as its own renewal, even if its oldSmartCardId equals its own id.
     */
    private fun isRenewalOf(smartCard: SmartCard, oldSmartCard: SmartCard) =
        smartCard.id != oldSmartCard.id && smartCard.oldSmartCardId == oldSmartCard.id

    /**
     * Asks the server for the renewal of the card's authenticator, activates the new card with
     * the new PIN and stores it with its vault. A renewed card already stored means the renewal was
     * initiated before.
     */
    override fun initiateRenewal(
        smartCard: SmartCard,
        newPin: String,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Fails with InvalidInput before any lookup when the card has no authenticator or the new
        // PIN is malformed or weak, such as 1234 or 11111.
        val authenticatorId = smartCard.authenticatorId
        if (authenticatorId == null || !isPinValidAndStrong(newPin)) {
            failure(SelvemexSDKError.InvalidInput)
            return
        }
        // The lambdas are success, then failure. Finding a renewed card ends with
        // SmartCardRenewalAlreadyInitiated, while the NotFound path is the one that carries on
        // with the renewal.
        fetchRenewedSmartCard(smartCard, {
            failure(SelvemexSDKError.SmartCardRenewalAlreadyInitiated)
        }, {
            // The new card's fields come from the server's renewal reply. internalUserId is kept
            // from the old card, and oldSmartCardId links the two so that fetchRenewedSmartCard
            // and confirmRenewal can find the new card.
            smartCardServiceRemote.requestRenewal(authenticatorId, { renewal ->
                val renewedSmartCard = SmartCard(
                    id = renewal.new_smart_card_external_id,
                    description = renewal.description,
                    type = SmartCard.Type.fromString(renewal.new_smart_card_type),
                    state = SmartCard.State.ACTIVE,
                    pseudonym = renewal.pseudonym,
                    authenticatorId = renewal.new_smart_card_authenticator_id,
                    internalUserId = smartCard.internalUserId,
                    oldSmartCardId = smartCard.id
                )
                // The server activates the new card with the new PIN and returns its vault. Only
                // then are card and vault stored, through a save callback object that is given
                // success and failure.
                smartCardServiceRemote.activateRenewedSmartCard(newPin, renewedSmartCard.id, { vault ->
                    smartCardStorage.saveSmartCard(
                        renewedSmartCard, vault,
                        InternalSmartCardServiceImplSaveSmartCardCallback(renewedSmartCard, success, failure)
                    )
                }, failure)
            }, failure)
        })
    }

    /**
     * Bridges the callback form into a suspend call in which success and failure each resume with
     * a Result. No cancellation handler is registered, so cancelling the caller does not stop the
     * server and storage steps.
     */
    override suspend fun initiateRenewal(smartCard: SmartCard, newPin: String): Result<SmartCard> =
        suspendCancellableCoroutine { continuation ->
            initiateRenewal(smartCard, newPin, {
                continuation.resume(Result.success(it))
            }, {
                continuation.resume(Result.failure(it))
            })
        }

    /**
     * Confirms the pending renewal on the server (its id comes with the renewal the server holds
     * for the old authenticator), then removes the old card from this device.
     */
    override fun confirmRenewal(
        oldSmartCard: SmartCard,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        val oldAuthenticatorId = oldSmartCard.authenticatorId
        // Login is checked before the authenticator, so a logged-out caller gets NotLoggedIn even
        // for a card without one.
        if (tokenService.userId == null) {
            failure(SelvemexSDKError.NotLoggedIn)
            return
        }
        if (oldAuthenticatorId == null) {
            failure(SelvemexSDKError.InvalidInput)
            return
        }
        // A renewed card must already be stored, as initiateRenewal leaves it; without one the
        // confirmation fails with InvalidInput before any server call.
        fetchRenewedSmartCard(oldSmartCard, { renewedSmartCard ->
            smartCardServiceRemote.requestRenewal(oldAuthenticatorId, { renewal ->
                val renewalId = renewal.id
                    ?: return@requestRenewal failure(SelvemexSDKError.RemoteServiceError)
                // The old card is deleted locally only after the server confirms. success then
                // gets the renewed card whatever the delete's completion reports.
                smartCardServiceRemote.confirmRenewal(oldAuthenticatorId, renewalId, {
                    smartCardStorage.deleteSmartCard(oldSmartCard.id) {
                        success(renewedSmartCard)
                    }
                }, failure)
            }, failure)
        }, { failure(SelvemexSDKError.InvalidInput) })
    }

    /**
     * Same Result bridge as the suspend initiateRenewal, with no cancellation handler either.
     */
    override suspend fun confirmRenewal(oldSmartCard: SmartCard): Result<SmartCard> =
        suspendCancellableCoroutine { continuation ->
            confirmRenewal(oldSmartCard, {
                continuation.resume(Result.success(it))
            }, {
                continuation.resume(Result.failure(it))
            })
        }
}
