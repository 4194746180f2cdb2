/*
 * Exposes the user-account operations of UserService by forwarding every call, with its arguments
 * and callbacks untouched, to the InternalUserService given at construction. No method adds
 * validation, state or error mapping of its own. The results, the failure values and the thread on
 * which success or failure runs therefore all come from the internal service. The asynchronous
 * methods report through their paired success and failure lambdas, while the canConsume overloads
 * answer synchronously. Several methods pair up by type: a request or add step produces the
 * payload or MobilePhone that the matching confirm or resend step takes back.
 */
package com.selvemex.sdk

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selvemex.sdk.services.user.InternalUserService

/**
 * This class is internal and will not be part of the public interface of the SDK.
 */
internal class ExternalUserService(
    private val internalUserService: InternalUserService
) : UserService {
    /**
     * The attributes list goes through as given, so an empty list or one with duplicates is
     * handled, or rejected, by the internal service rather than here.
     */
    override fun fetchUserProfile(
        attributes: List<UserProfile.Attribute>,
        success: (UserProfile) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalUserService.fetchUserProfile(attributes, success, failure)
    }

    override fun fetchBasicUserProfile(
        success: (UserProfile) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalUserService.fetchBasicUserProfile(success, failure)
    }

    override fun getSmartCards(success: (List<SmartCard>) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        internalUserService.getSmartCards(success, failure)
    }

    /**
     * Shares its argument type with addPersonalDetails below, but each forwards to a different
     * internal method, so the one a caller picks decides the internal path taken.
     */
    override fun editPersonalDetails(
        personalDetails: PersonalDetails,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalUserService.editPersonalDetails(personalDetails, success, failure)
    }

    override fun addAddress(
        addressDetails: AddressDetails,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalUserService.addAddress(addressDetails, success, failure)
    }

    override fun editAddress(
        addressDetails: AddressDetails,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalUserService.editAddress(addressDetails, success, failure)
    }

    override fun fetchActivities(success: (List<UserActivity>) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        internalUserService.fetchActivities(success, failure)
    }

    /**
     * The number string and Country go through unformatted. The MobilePhone handed to success is
     * the type that confirmPhoneNumber and resendPhoneConfirmationCode take back.
     */
    override fun addPhoneNumber(
        number: String,
        country: Country,
        success: (MobilePhone) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalUserService.addPhoneNumber(number, country, success, failure)
    }

    override fun confirmPhoneNumber(
        mobilePhone: MobilePhone,
        confirmationCode: String,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalUserService.confirmPhoneNumber(mobilePhone, confirmationCode, success, failure)
    }

    override fun resendPhoneConfirmationCode(
        mobilePhone: MobilePhone,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalUserService.resendPhoneConfirmationCode(mobilePhone, success, failure)
    }

    override fun requestAccountDeactivation(
        success: (AccountDeactivationPayload) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalUserService.requestAccountDeactivation(success, failure)
    }

    /**
     * Takes the AccountDeactivationPayload type that requestAccountDeactivation delivers to its
     * success lambda, plus the code, and reports a payload of the same type on success.
     */
    override fun confirmAccountDeactivation(
        payload: AccountDeactivationPayload,
        confirmationCode: String,
        success: (AccountDeactivationPayload) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalUserService.confirmAccountDeactivation(payload, confirmationCode, success, failure)
    }

    override fun requestAccountDeletion(
        success: (AccountDeletionPayload) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalUserService.requestAccountDeletion(success, failure)
    }

    /**
     * Mirrors confirmAccountDeactivation for deletion: the payload type is the one
     * requestAccountDeletion's success lambda delivers.
     */
    override fun confirmAccountDeletion(
        payload: AccountDeletionPayload,
        confirmationCode: String,
        success: (AccountDeletionPayload) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalUserService.confirmAccountDeletion(payload, confirmationCode, success, failure)
    }

    /**
     * The three canConsume overloads return a Boolean at once instead of using callbacks. Kotlin
     * picks among them by the argument's compile-time type.
     */
    override fun canConsume(payload: SmartCardPayload): Boolean {
        return internalUserService.canConsume(payload)
    }

    override fun canConsume(payload: NotificationAction.SignWithSmartCard.SignPayload): Boolean {
        return internalUserService.canConsume(payload)
    }

    override fun canConsume(payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload): Boolean {
        return internalUserService.canConsume(payload)
    }

    override fun fetchShareableAttributes(
        success: (List<ShareableAttribute>) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalUserService.fetchShareableAttributes(success, failure)
    }

    override fun startEnablingBiometricAuthenticationForSmartCard(
        smartCard: SmartCard,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalUserService.startEnablingBiometricAuthenticationForSmartCard(smartCard, success, failure)
    }

    /**
     * This overload and the next differ only in taking a Fragment or a FragmentActivity as host.
     * Both pass the PIN and payload through unchanged.
     */
    override fun enableBiometricAuthentication(
        pinCode: String,
        payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
        fragment: Fragment,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalUserService.enableBiometricAuthentication(
            pinCode,
            payload,
            fragment,
            success,
            failure
        )
    }

    override fun enableBiometricAuthentication(
        pinCode: String,
        payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
        fragmentActivity: FragmentActivity,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalUserService.enableBiometricAuthentication(
            pinCode,
            payload,
            fragmentActivity,
            success,
            failure
        )
    }

    /**
     * Returns the updated SmartCard through success rather than changing the argument here.
     */
    override fun disableBiometricsAuthentication(
        smartCard: SmartCard,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalUserService.disableBiometricsAuthentication(smartCard, success, failure)
    }

    override fun addPersonalDetails(
        personalDetails: PersonalDetails,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        internalUserService.addPersonalDetails(personalDetails, success, failure)
    }
}
