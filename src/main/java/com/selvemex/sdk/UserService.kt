package com.selvemex.sdk

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

typealias OnSuccessCallback<T> = (T) -> Unit
typealias OnErrorCallback = (SelvemexSDKError) -> Unit
typealias OnCompletionCallback = () -> Unit

interface UserService {

    /**
     * Returns all shareable attributes of the current user through callbacks
     *
     * @param success Returns a list of UserAttributes through callback when call is successful
     * @param failure Returns error object through callback when call failed
     */
    fun fetchShareableAttributes(
        success: OnSuccessCallback<List<ShareableAttribute>>,
        failure: OnErrorCallback
    )

    /**
     * Returns public information about the current user through callbacks
     *
     * @param success Returns a user profile through callback when call is successful
     * @param failure Returns error object through callback when call failed
     */
    fun fetchBasicUserProfile(
        success: OnSuccessCallback<UserProfile>,
        failure: OnErrorCallback
    )

    /**
     * Returns selected information about the current user through callbacks
     *
     * @param attributes to be returned in the user profile
     * @param success Returns a user profile through callback when call is successful
     * @param failure Returns error object through callback when call failed
     */
    fun fetchUserProfile(
        attributes: List<UserProfile.Attribute>,
        success: OnSuccessCallback<UserProfile>,
        failure: OnErrorCallback
    )

    /**
     * Fetches the activities of the logged in user
     *
     * @param success Returns a list of the current user's activities through callback when call is successful
     * @param failure Returns an error object through callback when call failed
     */
    fun fetchActivities(success: OnSuccessCallback<List<UserActivity>>, failure: OnErrorCallback)

    /**
     * Adds a new phone number to a user
     *
     * @param number of the mobile phone
     * @param country of the mobile phone
     * @param success Returns a mobile phone through a callback if successful
     * @param failure Returns an error object through callback if not successful
     */
    fun addPhoneNumber(
        number: String,
        country: Country,
        success: OnSuccessCallback<MobilePhone>,
        failure: OnErrorCallback
    )

    /**
     * Confirms a phone number of a user with the received confirmation code
     *
     * @param mobilePhone The mobile phone to be confirmed
     * @param confirmationCode the received confirmation code
     * @param success Returns a callback without arguments if call is successful
     * @param failure Returns an error object through callback if not successful
     */
    fun confirmPhoneNumber(
        mobilePhone: MobilePhone,
        confirmationCode: String,
        success: OnCompletionCallback,
        failure: OnErrorCallback
    )

    /**
     * Resends the confirmation code to the supplied mobile phone
     *
     * @param mobilePhone The user mobile phone
     * @param success Returns a callback without arguments if call is successful
     * @param failure Returns an error object through callback if not successful
     */
    fun resendPhoneConfirmationCode(
        mobilePhone: MobilePhone,
        success: OnCompletionCallback,
        failure: OnErrorCallback
    )

    /**
     * Add personal details to the user
     *
     * @param personalDetails The personal details of the user
     * @param success Returns a callback without arguments if call is successful
     * @param failure Returns an error object through callback if not successful
     */
    fun addPersonalDetails(
        personalDetails: PersonalDetails,
        success: OnCompletionCallback,
        failure: OnErrorCallback
    )

    /**
     * Modify the personal details of the user
     *
     * @param personalDetails The personal details of the user
     * @param success Returns a callback without arguments if call is successful
     * @param failure Returns an error object through callback if not successful
     */
    fun editPersonalDetails(
        personalDetails: PersonalDetails,
        success: OnCompletionCallback,
        failure: OnErrorCallback
    )

    /**
     * Add an address to the user
     *
     * @param addressDetails The AddressDetails object
     * @param success Returns a callback without arguments if call is successful
     * @param failure Returns an error object through callback if not successful
     */
    fun addAddress(
        addressDetails: AddressDetails,
        success: OnCompletionCallback,
        failure: OnErrorCallback
    )

    /**
     * Modify an address of the user
     *
     * @param addressDetails The AddressDetails object
     * @param success Returns a callback without arguments if call is successful
     * @param failure Returns an error object through callback if not successful
     */
    fun editAddress(
        addressDetails: AddressDetails,
        success: OnCompletionCallback,
        failure: OnErrorCallback
    )

    /**
     * Retrieves the smart cards of the current user
     *
     * @param success Returns a list of the current user's smart cards through callback when call is successful
     * @param failure Returns an error object through callback if not successful
     */
    fun getSmartCards(
        success: OnSuccessCallback<List<SmartCard>>,
        failure: OnErrorCallback
    )

    /**
     * Disable biometrics authentication for smart card
     *
     * @param smartCard The smart card to disable biometrics for.
     * @param success Returns the smart card on which biometrics has been disabled.
     * @param failure Returns an error object through callback if not successful
     */
    fun disableBiometricsAuthentication(smartCard: SmartCard, success: OnSuccessCallback<SmartCard>, failure: OnErrorCallback)

    /**
     * Prepares the enabling of biometric authentication for a smart-card.
     *
     * @param smartCard The smart card to prepare for enabling biometrics.
     * @param success Is a callback without arguments and is invoked if the call is successful
     * @param failure Returns an error object through callback if not successful
     */
    fun startEnablingBiometricAuthenticationForSmartCard(smartCard: SmartCard, success: OnCompletionCallback, failure: OnErrorCallback)

    /**
     * Enable biometric authentication for smart card
     *
     * @param pinCode The pin code of the smart card
     * @param payload The enable biometrics payload
     * @param fragmentActivity The fragment activity to use
     * @param success Returns the smart card on which biometrics has been enabled.
     * @param failure Returns an error object through callback if not successful
     */
    fun enableBiometricAuthentication(
        pinCode: String,
        payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
        fragmentActivity: FragmentActivity,
        success: OnSuccessCallback<SmartCard>,
        failure: OnErrorCallback
    )

    /**
     * Enable biometric authentication for smart card
     *
     * @param pinCode The pin code of the smart card
     * @param payload The enable biometrics payload
     * @param fragment The fragment to use
     * @param success Returns the smart card on which biometrics has been enabled.
     * @param failure Returns an error object through callback if not successful
     */
    fun enableBiometricAuthentication(
        pinCode: String,
        payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
        fragment: Fragment,
        success: OnSuccessCallback<SmartCard>,
        failure: OnErrorCallback
    )

    /**
     * Check if the device can consume the payload.
     *
     * @param payload The payload of a notification.
     * @return If the payload can be consumed.
     */
    fun canConsume(payload: SmartCardPayload): Boolean

    /**
     * Check if the device can consume the payload.
     *
     * @param payload The payload of a notification.
     * @return If the payload can be consumed.
     */
    fun canConsume(payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload): Boolean

    /**
     * Check if the device can consume the payload.
     *
     * @param payload The payload of a notification.
     * @return If the payload can be consumed.
     */
    fun canConsume(payload: NotificationAction.SignWithSmartCard.SignPayload): Boolean

    /**
     * Request deletion of the current account.
     *
     * @param success Returns the Account Deletion payload through callback when call is successful
     * @param failure Returns error object through callback when call failed
     */
    fun requestAccountDeletion(
        success: OnSuccessCallback<AccountDeletionPayload>,
        failure: OnErrorCallback)

    /**
     * Confirm the deletion of the current account.
     *
     * @param payload The AccountDeletionPayload
     * @param confirmationCode the received confirmation code
     * @param success Returns the Account Deletion payload through callback when call is successful
     * @param failure Returns error object through callback when call failed
     */
    fun confirmAccountDeletion(
        payload: AccountDeletionPayload,
        confirmationCode: String,
        success: OnSuccessCallback<AccountDeletionPayload>,
        failure: OnErrorCallback)

    /**
     * Request deactivation of the current account.
     *
     * @param success Returns the Account Deactivation payload through callback when call is successful
     * @param failure Returns error object through callback when call failed
     */
    fun requestAccountDeactivation(
        success: OnSuccessCallback<AccountDeactivationPayload>,
        failure: OnErrorCallback)

    /**
     * Confirm the deactivation of the current account
     *
     * @param payload The AccountDeactivationPayload
     * @param confirmationCode the received confirmation code
     * @param success Returns the Account Deactivation payload through callback when call is successful
     * @param failure Returns error object through callback when call failed
     */
    fun confirmAccountDeactivation(
        payload: AccountDeactivationPayload,
        confirmationCode: String,
        success: OnSuccessCallback<AccountDeactivationPayload>,
        failure: OnErrorCallback)
}
