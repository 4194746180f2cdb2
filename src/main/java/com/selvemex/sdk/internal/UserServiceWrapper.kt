/*
 * Exposes the UserService operations by forwarding each call to a UserServiceDelegate with the
 * same arguments in the same order. Results come back only through the onSuccess and onError
 * callbacks the caller supplies, and these are handed over unchanged. Every override is a single
 * delegate call, and the three canConsume checks return the delegate's answer directly. The
 * wrapper keeps no state of its own and adds no checks, retries, ordering or thread switching, so
 * all of that is decided by the delegate.
 */
package com.selvemex.sdk.internal

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selvemex.sdk.AddressDetails
import com.selvemex.sdk.Country
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.MobilePhone
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.PersonalDetails
import com.selvemex.sdk.ShareableAttribute
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.sdk.UserActivity
import com.selvemex.sdk.UserProfile
import com.selvemex.sdk.UserService
import com.selvemex.sdk.AccountDeactivationPayload
import com.selvemex.sdk.AccountDeletionPayload

/**
 * The only state is the delegate reference, which is fixed at construction and never reassigned,
 * so each wrapper talks to exactly one delegate for its whole life.
 */
internal class UserServiceWrapper(private val delegate: UserServiceDelegate) : UserService {
    override fun addAddress(
        details: AddressDetails,
        onSuccess: () -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        // Both callbacks go through as-is, so how many times and on which thread onSuccess or
        // onError run depends entirely on the delegate.
        delegate.addAddress(details, onSuccess, onError)
    }

    override fun addPersonalDetails(
        details: PersonalDetails,
        onSuccess: () -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        delegate.addPersonalDetails(details, onSuccess, onError)
    }

    override fun addPhoneNumber(
        phoneNumber: String,
        country: Country,
        onSuccess: (MobilePhone) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        // onSuccess receives a MobilePhone, which is the same type that confirmPhoneNumber and
        // resendPhoneConfirmationCode take as their phone argument.
        delegate.addPhoneNumber(phoneNumber, country, onSuccess, onError)
    }

    override fun enableBiometricAuthentication(
        pin: String,
        payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
        activity: FragmentActivity,
        onSuccess: (SmartCard) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        // This overload and the next differ only in the UI host, FragmentActivity here and
        // Fragment there, and both pass the pin and payload on untouched.
        delegate.enableBiometricAuthentication(pin, payload, activity, onSuccess, onError)
    }
    override fun enableBiometricAuthentication(
        pin: String,
        payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
        fragment: Fragment,
        onSuccess: (SmartCard) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        // Kotlin picks between the two overloads at compile time from the static type of the host
        // argument, and the delegate needs matching overloads for both.
        delegate.enableBiometricAuthentication(pin, payload, fragment, onSuccess, onError)
    }

    override fun confirmAccountDeactivation(
        payload: AccountDeactivationPayload,
        code: String,
        onSuccess: (AccountDeactivationPayload) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        // Takes the AccountDeactivationPayload type that requestAccountDeactivation yields, plus a
        // code. The wrapper does not enforce calling request before confirm.
        delegate.confirmAccountDeactivation(payload, code, onSuccess, onError)
    }

    override fun confirmAccountDeletion(
        payload: AccountDeletionPayload,
        code: String,
        onSuccess: (AccountDeletionPayload) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        // Pairs with requestAccountDeletion in the same way that confirmAccountDeactivation pairs
        // with requestAccountDeactivation, passing the payload and code straight through.
        delegate.confirmAccountDeletion(payload, code, onSuccess, onError)
    }

    override fun confirmPhoneNumber(
        phone: MobilePhone,
        code: String,
        onSuccess: () -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        delegate.confirmPhoneNumber(phone, code, onSuccess, onError)
    }

    override fun disableBiometricsAuthentication(
        card: SmartCard,
        onSuccess: (SmartCard) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        // The SmartCard passed to onSuccess comes from the delegate, so callers should use that
        // card rather than the card they passed in.
        delegate.disableBiometricsAuthentication(card, onSuccess, onError)
    }

    override fun editAddress(
        details: AddressDetails,
        onSuccess: () -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        delegate.editAddress(details, onSuccess, onError)
    }

    override fun editPersonalDetails(
        details: PersonalDetails,
        onSuccess: () -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        delegate.editPersonalDetails(details, onSuccess, onError)
    }

    override fun fetchActivities(
        onSuccess: (List<UserActivity>) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        delegate.fetchActivities(onSuccess, onError)
    }

    override fun fetchBasicUserProfile(
        onSuccess: (UserProfile) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        delegate.fetchBasicUserProfile(onSuccess, onError)
    }

    override fun fetchShareableAttributes(
        onSuccess: (List<ShareableAttribute>) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        delegate.fetchShareableAttributes(onSuccess, onError)
    }

    override fun fetchUserProfile(
        attributes: List<UserProfile.Attribute>,
        onSuccess: (UserProfile) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        // The attributes list is passed through as given. What an empty list or repeated entries
        // return is decided by the delegate.
        delegate.fetchUserProfile(attributes, onSuccess, onError)
    }

    override fun getSmartCards(
        onSuccess: (List<SmartCard>) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        delegate.getSmartCards(onSuccess, onError)
    }

    override fun requestAccountDeactivation(
        onSuccess: (AccountDeactivationPayload) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        delegate.requestAccountDeactivation(onSuccess, onError)
    }

    override fun requestAccountDeletion(
        onSuccess: (AccountDeletionPayload) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        delegate.requestAccountDeletion(onSuccess, onError)
    }

    override fun resendPhoneConfirmationCode(
        phone: MobilePhone,
        onSuccess: () -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        delegate.resendPhoneConfirmationCode(phone, onSuccess, onError)
    }

    override fun startEnablingBiometricAuthenticationForSmartCard(
        card: SmartCard,
        onSuccess: () -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        // Yields no SmartCard. The card-returning step is enableBiometricAuthentication, whose
        // payload type is nested under NotificationAction.
        delegate.startEnablingBiometricAuthenticationForSmartCard(card, onSuccess, onError)
    }

    /**
     * Each canConsume is expression-bodied, so its return type is inferred from the matching
     * delegate overload. The overload is chosen at compile time from the static type of the
     * payload.
     */
    override fun canConsume(payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload) =
        delegate.canConsume(payload)
    override fun canConsume(payload: NotificationAction.SignWithSmartCard.SignPayload) =
        delegate.canConsume(payload)
    override fun canConsume(payload: SmartCardPayload) =
        delegate.canConsume(payload)
}
