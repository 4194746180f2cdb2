package com.selvemex.sdk

import kotlin.Result
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Service interface giving access to smartcard management methods.
 */
interface SmartCardService {
    /**
     * Moves smart cards kept by the legacy app into the SDK's storage.
     */
    fun migrateLegacySmartCards(legacySmartCards: List<LegacySmartCard>, legacyDevice: LegacyDevice, success: () -> Unit, failure: (SelvemexSDKError) -> Unit)

    /**
     * Get smart card to validate if it exists in the device.
     * @param authenticatorId Authenticator id to validate.
     */
    suspend fun getSmartCard(authenticatorId: String): SmartCard

    /**
     * Get smart card to validate if it exists in the device.
     * @param authenticatorId Authenticator id to find.
     * @param success Return a SmartCard object by the authenticator id.
     */
    fun getSmartCard(authenticatorId: String, success: (SmartCard) -> Unit)

    /**
     * Validate if the smartcard exists in the device.
     * @param authenticatorId Authenticator id to validate.
     */
    suspend fun isLocal(authenticatorId: String): Boolean

    /**
     * Validate if the smartcard exists in the device.
     * @param authenticatorId Authenticator id to validate.
     * @param completion Return true if the smartcard exists in the device.
     */
    fun isLocal(authenticatorId: String, completion: (Boolean) -> Unit)

    /**
     * Returns a list of SmartCard objects from the device.
     */
    suspend fun getDeviceSmartCards(): List<SmartCard>

    /**
     * Returns a list of SmartCard objects from the device.
     *
     * @param completion Returns a list of SmartCard objects.
     */
    fun getDeviceSmartCards(completion: (List<SmartCard>) -> Unit)

    /**
     * Synchronizes the authenticators' data between the backend and SDK.
     */
    suspend fun syncAuthenticators(): List<SmartCard>

    /**
     * Synchronizes the authenticators' data between the backend and SDK.
     *
     * @param completion Return list of smartcards.
     */
    fun syncAuthenticators(completion: (List<SmartCard>) -> Unit)

    /**
     * Create a smartcard with the firebase token and pin.
     * @param firebaseToken Firebase token captured from the device.
     * @param pinCode User's pin to be stored.
     * @param success Return the SmartCard object.
     * @param failure Return an error.
     */
    fun createSmartCard(
        firebaseToken: String,
        pinCode: String,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Create a smartcard with the firebase token, pin and a payload.
     * @param firebaseToken Firebase token captured from the device.
     * @param payload The account payload.
     * @param pinCode User's selected pin to be stored.
     * @param success Return the SmartCard object.
     * @param failure Return an error.
     */
    fun createSmartCardAnonymously(
        payload: SmartCardPayload,
        firebaseToken: String,
        pinCode: String,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Create an authenticator based on the smartcard parameter.
     * @param smartCard The smart card to be created.
     * @param success Return a SmartCard object.
     * @param failure Return an error, in case something was wrong with any process
     * during the execution.
     */
    fun createAuthenticator(
        smartCard: SmartCard,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Create an authenticator anonymously based on the smartcard and payload parameters.
     * @param smartCardPayload The prefill payload parameter.
     * @param smartCard The smart card to process the request.
     * @param success Return a SmartCard object.
     * @param failure Return an error, in case something was wrong with any process
     * during the execution.
     */
    fun createAuthenticatorAnonymously(
        smartCardPayload: SmartCardPayload,
        smartCard: SmartCard,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Sends an authentication request that requires biometrics.
     *
     * @param fragmentActivity Fragment activity that invokes biometrics.
     * @param signPayload Payload given from NotificationAction.
     * @param success Called in case of success.
     * @param failure Return errors.
     */
    fun signWithBiometrics(
        fragmentActivity: FragmentActivity,
        signPayload: NotificationAction.SignWithSmartCard.SignPayload,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Sends an authentication request that requires biometrics.
     *
     * @param fragment Fragment that invokes biometrics.
     * @param signPayload Payload given from NotificationAction.
     * @param success Called in case of success.
     * @param failure Return errors.
     */
    fun signWithBiometrics(
        fragment: Fragment,
        signPayload: NotificationAction.SignWithSmartCard.SignPayload,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Sends an authentication request that requires the PIN to authenticate.
     *
     * @param pin User pin
     * @param signPayload Payload given from NotificationAction.
     * @param success Called in case of success.
     * @param failure Return errors.
     */
    fun signWithPin(
        pin: String,
        signPayload: NotificationAction.SignWithSmartCard.SignPayload,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Request a smart card deletion based on the smartcard object parameter.
     * @param smartCard The smart card instance.
     * @param success Return void
     * @param failure Return an Error.
     */
    fun requestSmartcardDeletion(
        smartCard: SmartCard,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Delete a user SmartCard based on the smartcard deletion payload.
     * @param pinCode The user pin.
     * @param smartCardDeletionPayload The smart card deletion payload parameters.
     * @param success void if no errors occurred.
     * @param failure Return an Error.
     */
    fun confirmSmartcardDeletion(
        pinCode: String,
        smartCardDeletionPayload: NotificationAction.DeleteSmartCard.SmartCardDeletionPayload,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Generate a new smartcard key.
     * @param smartCard The old smartcard.
     * @param newPin The new user pin.
     * @return Result The new Smartcard instance.
     */
    suspend fun initiateRenewal(
        smartCard: SmartCard,
        newPin: String
    ): Result<SmartCard>

    /**
     * Generate a new smartcard key.
     * @param smartCard The old smartcard.
     * @param newPin The new user pin.
     * @param success The new Smartcard instance.
     * @param failure Error feedback.
     */
    fun initiateRenewal(
        smartCard: SmartCard,
        newPin: String,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Get the new update.
     * @param oldSmartCard The old smartcard.
     * @return The new Smartcard instance.
     */
    suspend fun confirmRenewal(
        oldSmartCard: SmartCard
    ): Result<SmartCard>

    /**
     * Get the new update.
     * @param oldSmartCard The old smartcard.
     * @param success The new Smartcard instance.
     * @param failure Error feedback.
     */
    fun confirmRenewal(
        oldSmartCard: SmartCard,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Fetches renewed smartCard instance.
     * @param oldSmartCard The old smartcard.
     * @return The new Smartcard instance, null when none is stored.
     */
    suspend fun fetchRenewedSmartCard(oldSmartCard: SmartCard): SmartCard?

    /**
     * Fetches renewed smartCard instance
     */
    fun fetchRenewedSmartCard(
        oldSmartCard: SmartCard,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Verify if the given pin string meets the SDK's criteria.
     * @param pinCode User's pin string to be verified.
     */
    fun isPinValidAndStrong(pinCode: String): Boolean
}
