package com.selvemex.sdk

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.selvemex.sdk.services.smartcard.InternalSmartCardService

/**
 * Public smart card service that delegates all operations to the internal smart card service.
 *
 * This service handles smart card creation, authentication methods,
 * biometric validation, and smart card lifecycle management.
 */
internal class ExternalSmartCardService(private val internalSmartCardService: InternalSmartCardService) : SmartCardService {

    /**
     * Confirms the deletion of a smart card using a PIN code.
     *
     * @param pinCode The PIN code for authentication
     * @param smartCardDeletionPayload The payload containing deletion details
     * @param success Callback when the smart card has been successfully deleted
     * @param failure Callback providing any error that occurred
     */
    override fun confirmSmartcardDeletion(pinCode: String, smartCardDeletionPayload: NotificationAction.DeleteSmartCard.SmartCardDeletionPayload, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // The PIN and deletion payload are forwarded unchanged, with no PIN format check at this
        // layer.
        internalSmartCardService.confirmSmartcardDeletion(pinCode, smartCardDeletionPayload, success, failure)
    }

    /**
     * Creates an authenticator for a smart card.
     *
     * @param smartCard The smart card to link with the authenticator
     * @param success Callback providing the authenticated smart card
     * @param failure Callback providing any error that occurred
     */
    override fun createAuthenticator(smartCard: SmartCard, success: (smartCard: SmartCard) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // success delivers a SmartCard of its own. Nothing here copies fields from the argument
        // into it.
        internalSmartCardService.createAuthenticator(smartCard, success, failure)
    }

    /**
     * Creates an anonymous authenticator using a smart card payload.
     *
     * @param smartCardPayload The payload with smart card information
     * @param smartCard The smart card to use
     * @param success Callback providing the authenticated smart card
     * @param failure Callback providing any error that occurred
     */
    override fun createAuthenticatorAnonymously(smartCardPayload: SmartCardPayload, smartCard: SmartCard, success: (smartCard: SmartCard) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // The payload comes before the smart card here, mirrored exactly in the delegated call.
        internalSmartCardService.createAuthenticatorAnonymously(smartCardPayload, smartCard, success, failure)
    }

    /**
     * Creates a smart card with the specified PIN code.
     *
     * @param firebaseToken The Firebase token for push notifications
     * @param pinCode The PIN code to associate with the smart card
     * @param success Callback providing the created smart card
     * @param failure Callback providing any error that occurred
     */
    override fun createSmartCard(firebaseToken: String, pinCode: String, success: (smartCard: SmartCard) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // firebaseToken comes before pinCode. Both are Strings, so passing them in the wrong order
        // compiles silently and forwards them swapped.
        internalSmartCardService.createSmartCard(firebaseToken, pinCode, success, failure)
    }

    /**
     * Creates an anonymous smart card using payload data.
     *
     * @param payload The payload with smart card information
     * @param firebaseToken The Firebase token for push notifications
     * @param pinCode The PIN code to associate with the smart card
     * @param success Callback providing the created smart card
     * @param failure Callback providing any error that occurred
     */
    override fun createSmartCardAnonymously(payload: SmartCardPayload, firebaseToken: String, pinCode: String, success: (smartCard: SmartCard) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // The same String ordering applies as in createSmartCard, after the payload: token first,
        // then PIN.
        internalSmartCardService.createSmartCardAnonymously(payload, firebaseToken, pinCode, success, failure)
    }

    /**
     * Retrieves all smart cards available on the device (coroutine-based).
     *
     * @return A list of smart cards available on the device
     */
    override suspend fun getDeviceSmartCards(): List<SmartCard> {
        // Suspends for as long as the internal call does. No dispatcher change happens in this
        // layer.
        return internalSmartCardService.getDeviceSmartCards()
    }

    /**
     * Retrieves all smart cards available on the device (callback-based).
     *
     * @param completion Callback invoked with the list of smart cards available on the device
     */
    override fun getDeviceSmartCards(completion: (List<SmartCard>) -> Unit) {
        // Only a completion callback exists, so this signature offers no failure path to the
        // caller.
        internalSmartCardService.getDeviceSmartCards(completion)
    }

    /**
     * Retrieves a specific smart card by its authenticator ID (coroutine-based).
     *
     * @param authenticatorId The authenticator ID to find
     * @return The requested smart card
     */
    override suspend fun getSmartCard(authenticatorId: String): SmartCard {
        // The return type is non-null, so a lookup with no matching id cannot yield null through
        // this method.
        return internalSmartCardService.getSmartCard(authenticatorId)
    }

    /**
     * Retrieves a specific smart card by its authenticator ID (callback-based).
     *
     * @param authenticatorId The authenticator ID to find
     * @param success Callback invoked with the requested smart card
     */
    override fun getSmartCard(authenticatorId: String, success: (SmartCard) -> Unit) {
        // Only a success callback exists. An unknown authenticatorId has no failure path at this
        // layer.
        internalSmartCardService.getSmartCard(authenticatorId, success)
    }

    /**
     * Checks if a specific smart card is stored locally on the device (coroutine-based).
     *
     * @param authenticatorId The authenticator ID to check
     * @return A boolean indicating if the smart card exists locally
     */
    override suspend fun isLocal(authenticatorId: String): Boolean {
        // Returns the internal service's answer directly, with no caching here.
        return internalSmartCardService.isLocal(authenticatorId)
    }

    /**
     * Checks if a specific smart card is stored locally on the device (callback-based).
     *
     * @param authenticatorId The authenticator ID to check
     * @param completion Callback invoked with a boolean indicating if the smart card exists locally
     */
    override fun isLocal(authenticatorId: String, completion: (Boolean) -> Unit) {
        // The callback receives the same Boolean the internal service produces.
        internalSmartCardService.isLocal(authenticatorId, completion)
    }
    /**
     * Migrates legacy smart cards and the legacy device.
     *
     * @param legacySmartCards List of legacy smart cards to migrate
     * @param legacyDevice The legacy device information
     * @param success Callback when migration has been successful
     * @param failure Callback providing any error that occurred
     */
    override fun migrateLegacySmartCards(legacySmartCards: List<LegacySmartCard>, legacyDevice: LegacyDevice, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // The list is forwarded as the same reference, so an empty list is not rejected here.
        internalSmartCardService.migrateLegacySmartCards(legacySmartCards, legacyDevice, success, failure)
    }

    /**
     * Requests deletion of a smart card.
     *
     * @param smartCard The smart card to be deleted
     * @param success Callback when the deletion request has been successfully submitted
     * @param failure Callback providing any error that occurred
     */
    override fun requestSmartcardDeletion(smartCard: SmartCard, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // success signals only that the request was submitted. It carries no data back.
        internalSmartCardService.requestSmartcardDeletion(smartCard, success, failure)
    }

    /**
     * Signs data using biometric authentication on a Fragment.
     *
     * @param fragment The Fragment to use for biometric authentication
     * @param signPayload The data to be signed
     * @param success Callback when the signing process is successful
     * @param failure Callback providing any error that occurred
     */
    override fun signWithBiometrics(fragment: Fragment, signPayload: NotificationAction.SignWithSmartCard.SignPayload, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // Chosen over the FragmentActivity overload by the static type of the first argument.
        internalSmartCardService.signWithBiometrics(fragment, signPayload, success, failure)
    }

    /**
     * Signs data using biometric authentication on a FragmentActivity.
     *
     * @param fragmentActivity The FragmentActivity to use for biometric authentication
     * @param signPayload The data to be signed
     * @param success Callback when the signing process is successful
     * @param failure Callback providing any error that occurred
     */
    override fun signWithBiometrics(fragmentActivity: FragmentActivity, signPayload: NotificationAction.SignWithSmartCard.SignPayload, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // Identical to the Fragment overload apart from the host passed on.
        internalSmartCardService.signWithBiometrics(fragmentActivity, signPayload, success, failure)
    }

    /**
     * Signs data using a PIN code.
     *
     * @param pin The PIN code to use for signing
     * @param signPayload The data to be signed
     * @param success Callback when the signing process is successful
     * @param failure Callback providing any error that occurred
     */
    override fun signWithPin(pin: String, signPayload: NotificationAction.SignWithSmartCard.SignPayload, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // The PIN is passed verbatim; an empty string is not rejected by this layer.
        internalSmartCardService.signWithPin(pin, signPayload, success, failure)
    }

    /**
     * Synchronizes authenticators with the server (coroutine-based).
     *
     * @return A list of synchronized smart cards
     */
    override suspend fun syncAuthenticators(): List<SmartCard> {
        // Suspends for as long as the internal sync does, and returns its list unchanged.
        return internalSmartCardService.syncAuthenticators()
    }

    /**
     * Synchronizes authenticators with the server (callback-based).
     *
     * @param completion Callback invoked with a list of synchronized smart cards
     */
    override fun syncAuthenticators(completion: (List<SmartCard>) -> Unit) {
       // Only a completion callback exists, so a failed sync cannot be reported through this
       // signature.
       internalSmartCardService.syncAuthenticators(completion)
    }

    override suspend fun initiateRenewal(smartCard: SmartCard, newPin: String): Result<SmartCard> =
        internalSmartCardService.initiateRenewal(smartCard, newPin)

    override fun initiateRenewal(smartCard: SmartCard, newPin: String, success: (SmartCard) -> Unit, failure: (SelvemexSDKError) -> Unit) =
        internalSmartCardService.initiateRenewal(smartCard, newPin, success, failure)

    override suspend fun confirmRenewal(oldSmartCard: SmartCard): Result<SmartCard> =
        internalSmartCardService.confirmRenewal(oldSmartCard)

    override fun confirmRenewal(oldSmartCard: SmartCard, success: (SmartCard) -> Unit, failure: (SelvemexSDKError) -> Unit) =
        internalSmartCardService.confirmRenewal(oldSmartCard, success, failure)

    override suspend fun fetchRenewedSmartCard(oldSmartCard: SmartCard): SmartCard? =
        internalSmartCardService.fetchRenewedSmartCard(oldSmartCard)

    override fun fetchRenewedSmartCard(oldSmartCard: SmartCard, success: (SmartCard) -> Unit, failure: (SelvemexSDKError) -> Unit) =
        internalSmartCardService.fetchRenewedSmartCard(oldSmartCard, success, failure)

    override fun isPinValidAndStrong(pinCode: String): Boolean = internalSmartCardService.isPinValidAndStrong(pinCode)
}
