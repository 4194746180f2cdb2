package com.selvemex.sdk.services.smartcard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LegacyDevice
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.sdk.services.device.Device
import com.selvemex.sdk.services.smartcard.local.SmartCardStorage
import com.selvemex.sdk.services.smartcard.remote.SmartCardServiceRemote
import javax.crypto.Cipher
import kotlin.text.Charsets.UTF_8

internal class InternalSmartCardServiceImpl(
    override val remote: SmartCardServiceRemote,
    override val storage: SmartCardStorage,
    override val biometrics: SmartCardBiometrics
) : InternalSmartCardService {

    // Creates a personal SmartCard remotely and stores it locally as active.
    class PersonalSmartCardCreation(
        private val impl: InternalSmartCardServiceImpl,
        private val code: String,
        private val confirmationCode: String,
        private val onSuccess: (SmartCard) -> Unit,
        private val onError: (SelvemexSDKError) -> Unit
    ) : (Device) -> Unit {
        override fun invoke(device: Device) {
            // The card is stored as ACTIVE whatever the response says, and confirmationCode comes
            // from the caller. onSuccess fires only after the local save, so a failed save reports
            // an error even though the remote card already exists.
            impl.remote.createSmartCard(code, SmartCard.Type.PERSONAL_LEVEL_0, onSuccess = { response, vault ->
                val smartCard = SmartCard(
                    id = response.id,
                    description = response.description,
                    type = response.type,
                    state = SmartCard.State.ACTIVE,
                    pseudonym = response.pseudonym,
                    authenticatorId = response.authenticatorId,
                    confirmationCode = confirmationCode
                )
                impl.storage.saveSmartCard(smartCard, vault) { isSaved ->
                    if (isSaved) onSuccess(smartCard)
                    else onError(SelvemexSDKError.LocalStorage("Could not save SmartCard in database"))
                }
            }, onError = onError)
        }
    }

    // Decrypts the stored PIN once the user has authenticated the cipher.
    class FragmentPinDecryption(
        private val impl: InternalSmartCardServiceImpl,
        private val fragment: Fragment,
        private val title: String,
        private val card: SmartCard,
        private val onPinDecrypted: (String) -> Unit,
        private val onError: (SelvemexSDKError) -> Unit
    ) : (Cipher) -> Unit {
        /**
         * doFinal runs only on the cipher returned by the prompt. Any prompt error becomes
         * InvalidInput, so the original cause is lost. The bytes are read as UTF-8, matching how
         * the PIN was encrypted.
         */
        override fun invoke(cipher: Cipher) {
            impl.biometrics.showBiometricPromptForCipher(
                fragment = fragment,
                title = title,
                cipher = cipher,
                onSuccess = { authenticatedCipher ->
                    authenticatedCipher.doFinal(card.encryptedPin).toString(UTF_8).let(onPinDecrypted)
                },
                onError = { onError(SelvemexSDKError.InvalidInput) }
            )
        }
    }

    // Same as FragmentPinDecryption, prompting from an activity.
    class ActivityPinDecryption(
        private val impl: InternalSmartCardServiceImpl,
        private val activity: FragmentActivity,
        private val title: String,
        private val card: SmartCard,
        private val onPinDecrypted: (String) -> Unit,
        private val onError: (SelvemexSDKError) -> Unit
    ) : (Cipher) -> Unit {
        /**
         * Same flow and error mapping as FragmentPinDecryption.invoke, with the arguments passed
         * by position.
         */
        override fun invoke(cipher: Cipher) {
            impl.biometrics.showBiometricPromptForCipher(
                activity,
                title,
                cipher,
                { authenticatedCipher ->
                    authenticatedCipher.doFinal(card.encryptedPin).toString(UTF_8).let(onPinDecrypted)
                },
                { onError(SelvemexSDKError.InvalidInput) }
            )
        }
    }

    // Registers an authenticator for the current device and stores its id on the SmartCard.
    class AnonymousAuthenticatorCreation(
        private val impl: InternalSmartCardServiceImpl,
        private val payload: SmartCardPayload,
        private val card: SmartCard,
        private val onSaved: (SmartCard) -> Unit,
        private val onError: (SelvemexSDKError) -> Unit
    ) : (Device?) -> Unit {
        override fun invoke(device: Device?) {
            // A null device and a device with a null id both end in the same LocalStorage error,
            // and no remote call is made.
            val deviceId = device?.id
            if (deviceId != null) {
                impl.remote.createAuthenticatorAnonymously(payload.code, deviceId, card.id, payload.authenticatorId, onSuccess = { authenticatorId ->
                    val smartCard = card.copy(authenticatorId = authenticatorId)
                    impl.storage.updateSmartCard(smartCard) { isUpdated ->
                        if (isUpdated) onSaved(smartCard)
                        else onError(SelvemexSDKError.LocalStorage("Could not update smartcard in database"))
                    }
                }, onError = onError)
            } else {
                onError(SelvemexSDKError.LocalStorage("Could not get current device"))
            }
        }
    }

    // Reports whether any of the given SmartCards uses the authenticator id.
    class AuthenticatorIdMatcher(
        private val onResult: (Boolean) -> Unit,
        private val authenticatorId: String
    ) : (List<SmartCard>) -> Unit {
        override fun invoke(smartCards: List<SmartCard>) {
            // An empty list gives false.
            onResult(smartCards.any { it.authenticatorId == authenticatorId })
        }
    }

    // Migrates the legacy devices once the migrated SmartCards are saved.
    class MigratedSmartCardsSaved(
        private val impl: InternalSmartCardServiceImpl,
        private val smartCards: Map<SmartCard, String>,
        private val device: LegacyDevice,
        private val onFinished: () -> Unit,
        private val onError: (SelvemexSDKError) -> Unit
    ) : (Boolean) -> Unit {
        /**
         * Legacy devices are migrated only after the cards are saved. The ids come from the map
         * keys, so two cards with the same internalUserId give repeated entries.
         */
        override fun invoke(saved: Boolean) {
            if (saved) {
                impl.migrateLegacyDevices(
                    uIdsForMigration = smartCards.keys.map { it.internalUserId },
                    legacyDevice = device,
                    onResult = onFinished,
                    onError = onError
                )
            } else onError(SelvemexSDKError.LocalStorage("Could not save migrated SmartCards"))
        }
    }

    // Completes biometric enabling remotely, then stores the encrypted PIN on the SmartCard.
    class BiometricEnablingCompletion(
        private val impl: InternalSmartCardServiceImpl,
        private val payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
        private val cipher: Cipher,
        private val code: String,
        private val iv: ByteArray,
        private val pseudonym: String,
        private val onCardSaved: (SmartCard) -> Unit,
        private val onError: (SelvemexSDKError) -> Unit
    ) : (String?) -> Unit {
        /**
         * Both the remote value and the card's authenticatorId must be present; if either is null
         * nothing is sent and BiometricsUnavailable is reported.
         */
        override fun invoke(value: String?) {
            val authenticatorId = payload.smartCard.authenticatorId
            if (value != null && authenticatorId != null) {
                // The PIN is encrypted with the cipher only after the server confirms, so a remote
                // failure leaves the stored card unchanged. It is encoded as UTF-8, matching the
                // decoding in the PIN decryption classes.
                impl.remote.completeBiometricEnabling(value, authenticatorId, onSuccess = {
                    val encryptedPin = cipher.doFinal(code.toByteArray(UTF_8))
                    val resultCard = impl.createUpdatedSmartCard(payload.smartCard, encryptedPin, iv, pseudonym)
                    impl.updateSmartCardWithEncryptedPin(resultCard, { onCardSaved(resultCard) }, onError)
                }, onError = onError)
            } else {
                onError(SelvemexSDKError.BiometricsUnavailable)
            }
        }
    }

    /**
     * This builds a new SmartCard instead of copying, so only the listed fields come from
     * smartCard. State is forced to ACTIVE and enabledForBiometrics to true.
     */
    private fun createUpdatedSmartCard(smartCard: SmartCard, encryptedPin: ByteArray, iv: ByteArray, pseudonym: String): SmartCard =
        SmartCard(
            id = smartCard.id,
            description = smartCard.description,
            type = smartCard.type,
            state = SmartCard.State.ACTIVE,
            pseudonym = pseudonym,
            authenticatorId = smartCard.authenticatorId,
            encryptedPin = encryptedPin,
            initializationVector = iv,
            enabledForBiometrics = true
        )

    /**
     * A false result from storage is reported as a LocalStorage error, and onSaved is not called.
     */
    private fun updateSmartCardWithEncryptedPin(card: SmartCard, onSaved: () -> Unit, onError: (SelvemexSDKError) -> Unit) {
        storage.updateSmartCard(card) { isUpdated ->
            if (isUpdated) onSaved()
            else onError(SelvemexSDKError.LocalStorage("Could not create smartcard in database"))
        }
    }
}
