/*
 * Declares the server calls that create, activate, renew, delete and configure smart cards and
 * their authenticators. Every call except one reports through success and failure callbacks rather
 * than a return value. getAuthenticatorsByDeviceId instead suspends and gives null on failure.
 * Card creation and renewed-card activation also hand back the Vault built during activation.
 */
package com.selvemex.sdk.services.smartcard.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.sdk.network.resources.MigrationAuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.SmartCardRenewalResource
import com.selvemex.sdk.services.smartcard.local.database.Vault
import com.selvemex.sdk.services.smartcard.remote.resources.AuthenticatorSyncMetadataResource

internal interface SmartCardServiceRemote {

    /**
     * The PIN is padded to 16 characters with leading zeros before activation. success fires only
     * once the card reaches its ready-to-use state.
     */
    fun createSmartCard(pin: String, type: SmartCard.Type, success: (SmartCard, Vault) -> Unit, failure: (SelvemexSDKError) -> Unit)

    fun createSmartCardAnonymously(pin: String, payload: SmartCardPayload, success: (SmartCard, Vault) -> Unit, failure: (SelvemexSDKError) -> Unit)

    /**
     * success receives the id the server assigned; an unsupported device is reported as
     * DeviceNotSupported.
     */
    fun createAuthenticator(deviceId: String, smartCardId: String, success: (authenticatorId: String) -> Unit, failure: (SelvemexSDKError) -> Unit)

    fun createAuthenticatorAnonymously(activationCode: String, deviceId: String, smartCardId: String, authenticatorId: String, success: (authenticatorId: String) -> Unit, failure: (SelvemexSDKError) -> Unit)

    fun startBiometricEnabling(smartCardId: String, deviceId: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit)

    fun completeBiometricEnabling(hashToSign: String, authenticatorId: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit)

    fun disableBiometric(smartCard: SmartCard, success: () -> Unit, failure: (SelvemexSDKError) -> Unit)

    fun confirmSigning(signWithBiometrics: Boolean, verifiedPayload: String, smartCard: SmartCard, success: () -> Unit, failure: (SelvemexSDKError) -> Unit)

    fun getAuthenticatorIds(ids: List<String>, success: (ids: List<MigrationAuthenticatorRemoteResource>) -> Unit, failure: (SelvemexSDKError) -> Unit)

    fun requestSmartCardDeletion(authenticatorId: String, deviceId: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit)

    fun confirmSmartCardDeletion(payload: String, authenticatorId: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit)

    fun requestRenewal(authenticatorId: String, success: (SmartCardRenewalResource) -> Unit, failure: (SelvemexSDKError) -> Unit)

    fun confirmRenewal(oldAuthenticatorId: String, renewalId: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit)

    /**
     * Activates a card that already exists on the server, so no creation request is sent.
     */
    fun activateRenewedSmartCard(pin: String, smartCardId: String, success: (Vault) -> Unit, failure: (SelvemexSDKError) -> Unit)

    suspend fun getAuthenticatorsByDeviceId(deviceId: String): List<AuthenticatorSyncMetadataResource>?
}
