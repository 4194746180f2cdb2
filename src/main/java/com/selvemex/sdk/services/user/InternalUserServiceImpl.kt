/*
 * Implements the user service by checking smart-card payloads against the logged-in user,
 * forwarding biometric work to the smart-card service, and turning calls on the remote user
 * service into SDK model objects. Domain inputs become remote resources through the private
 * toResource extensions, go to UserServiceRemote, and come back through the private mapping
 * extensions before reaching the caller's success callback. Errors reach the caller's failure
 * callback, and several flows turn a ParseException from mapping into RemoteServiceError. The only
 * shared state is the user id read from tokenService on each call, and logout is called once a
 * deletion or deactivation is confirmed.
 */
package com.selvemex.sdk.services.user

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selvemex.sdk.AccountDeactivationPayload
import com.selvemex.sdk.AccountDeletionPayload
import com.selvemex.sdk.Address
import com.selvemex.sdk.AddressDetails
import com.selvemex.sdk.Country
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.MobilePhone
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.PersonDetails
import com.selvemex.sdk.PersonalDetails
import com.selvemex.sdk.ShareableAttribute
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.sdk.UserActivity
import com.selvemex.sdk.UserProfile
import com.selvemex.sdk.network.TokenService
import com.selvemex.sdk.network.resources.AccountDeactivationPayloadRemoteResource
import com.selvemex.sdk.network.resources.AccountDeletionPayloadRemoteResource
import com.selvemex.sdk.network.resources.ActivityRemoteResource
import com.selvemex.sdk.network.resources.AddressRemoteResource
import com.selvemex.sdk.network.resources.MobilePhoneNumberRemoteResource
import com.selvemex.sdk.network.resources.PersonDetailRemoteResource
import com.selvemex.sdk.network.resources.PhoneConfirmationRemoteResource
import com.selvemex.sdk.network.resources.ProfileRemoteResource
import com.selvemex.sdk.network.resources.ShareableAttributesRemoteResource
import com.selvemex.sdk.services.smartcard.InternalSmartCardService
import com.selvemex.sdk.services.user.remote.UserServiceRemote
import com.selvemex.sdk.utils.AndroidEnvironment
import com.selvemex.sdk.utils.parseDateString
import com.selvemex.sdk.utils.parseDateTimeString
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Holds no mutable state of its own: every login check reads tokenService.userId at call time, so
 * a logout or login between calls changes the outcome immediately.
 */
internal class InternalUserServiceImpl(
    private val userService: UserServiceRemote,
    private val smartCardService: InternalSmartCardService,
    private val loginService: LoginService,
    private val tokenService: TokenService,
    androidEnvironment: AndroidEnvironment
) : InternalUserService {

    /**
     * A payload is consumable when its pseudonym equals the current user id, so a logged-in user
     * "u1" accepts pseudonym "u1" and rejects "u2".
     */
    override fun canConsume(payload: SmartCardPayload): Boolean {
        return isCurrentUser(userId = payload.pseudonym)
    }

    /**
     * Same rule as the other overloads, applied to the smart card inside a sign request.
     */
    override fun canConsume(payload: NotificationAction.SignWithSmartCard.SignPayload): Boolean {
        return isCurrentUser(userId = payload.smartCard.pseudonym)
    }

    /**
     * Same rule as the other overloads, applied to the smart card inside a login request.
     */
    override fun canConsume(payload: NotificationAction.LoginSmartCard.SmartCardLoginPayload): Boolean {
        return isCurrentUser(userId = payload.smartCard.pseudonym)
    }

    override fun enableBiometricAuthentication(
        pinCode: String,
        payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
        fragmentActivity: FragmentActivity,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Success passes straight through, but each error first goes to
        // blockSmartCardOnBlockedSCException with the payload's card, and the caller's failure
        // runs only from that call's completion lambda.
        smartCardService.enableBiometricAuthentication(
            pinCode,
            payload,
            fragmentActivity,
            success,
            { error ->
                smartCardService.blockSmartCardOnBlockedSCException(error, payload.smartCard) {
                    failure(error)
                }
            }
        )
    }

    override fun enableBiometricAuthentication(
        pinCode: String,
        payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
        fragment: Fragment,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Same error wrapping as the FragmentActivity overload, so the two entry points behave
        // alike apart from the UI host passed to the smart-card service.
        smartCardService.enableBiometricAuthentication(pinCode, payload, fragment, success) { error ->
            smartCardService.blockSmartCardOnBlockedSCException(error, payload.smartCard) {
                failure(error)
            }
        }
    }

    override fun disableBiometricsAuthentication(
        smartCard: SmartCard,
        success: (SmartCard) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        smartCardService.disableBiometricAuthentication(smartCard, success, failure)
    }

    override fun startEnablingBiometricAuthenticationForSmartCard(
        smartCard: SmartCard,
        success: Function0<Unit>,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // A card without an authenticator id cannot start enrolment, so the call fails with
        // InvalidInput before any request is made.
        val authenticatorId = smartCard.authenticatorId
        if (authenticatorId == null) {
            failure(SelvemexSDKError.InvalidInput)
            return
        }

        smartCardService.startEnablingBiometricAuthentication(
            authenticatorId,
            smartCard.userId,
            success,
            failure
        )
    }

    override fun confirmAccountDeletion(
        payload: AccountDeletionPayload,
        confirmationCode: String,
        success: (AccountDeletionPayload) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The payload's dates are sent as their toString() form, and a null confirmedAt stays null
        // in the resource.
        val remoteResource = AccountDeletionPayloadRemoteResource()
        remoteResource.id = payload.id
        remoteResource.confirmation_code_sent_at = payload.confirmationCodeSentAt.toString()
        remoteResource.confirmed_at = payload.confirmedAt?.toString()

        // On success the session is ended by logout before the mapped payload is handed to
        // success, so the callback already runs logged out.
        userService.confirmAccountDeletion(
            remoteResource,
            confirmationCode,
            { response ->
                loginService.logout()
                success(response.toAccountDeletionPayload())
            },
            failure
        )
    }

    override fun requestAccountDeletion(
        success: (AccountDeletionPayload) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Only a ParseException from mapping the response is caught and reported as
        // RemoteServiceError; remote errors pass to failure unchanged.
        userService.requestAccountDeletion({
            try {
                val accountDeletionPayload = it.toAccountDeletionPayload()
                success(accountDeletionPayload)
            } catch (e: ParseException) {
                failure(SelvemexSDKError.RemoteServiceError)
            }
        }, failure)
    }

    override fun confirmAccountDeactivation(
        payload: AccountDeactivationPayload,
        confirmationCode: String,
        success: (AccountDeactivationPayload) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Built the same way as the deletion resource: dates go out through toString() and a null
        // confirmedAt is kept as null.
        val remoteResource = AccountDeactivationPayloadRemoteResource()
        remoteResource.id = payload.id
        remoteResource.confirmation_code_sent_at = payload.confirmationCodeSentAt.toString()
        remoteResource.confirmed_at = payload.confirmedAt?.toString()

        // As with deletion, logout runs before success receives the mapped payload.
        userService.confirmAccountDeactivation(
            remoteResource,
            confirmationCode,
            { response ->
                loginService.logout()
                success(response.toAccountDeactivationPayload())
            },
            failure
        )
    }

    override fun requestAccountDeactivation(
        success: (AccountDeactivationPayload) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // A ParseException while mapping becomes RemoteServiceError; remote failures go to the
        // caller untouched.
        userService.requestAccountDeactivation({
            try {
                val accountDeactivationPayload = it.toAccountDeactivationPayload()
                success(accountDeactivationPayload)
            } catch (e: ParseException) {
                failure(SelvemexSDKError.RemoteServiceError)
            }
        }, failure)
    }

    /**
     * Activities are mapped all at once, so a single unparsable creation date fails the whole list
     * with RemoteServiceError and success is not called.
     */
    override fun fetchActivities(success: (List<UserActivity>) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        userService.fetchProfileActivities({
            try {
                val userActivities = it.toUserActivities()
                success(userActivities)
            } catch (e: ParseException) {
                failure(SelvemexSDKError.RemoteServiceError)
            }
        }, {
            failure(it)
        })
    }

    override fun getSmartCards(success: (List<SmartCard>) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // The failure callback is used here only when no user id is available;
        // getAllSmartCardsForUser is given just a success handler.
        val userId = tokenService.userId
        if (userId != null) {
            smartCardService.getAllSmartCardsForUser(
                userId,
                { success(it) }
            )
        } else {
            failure(SelvemexSDKError.NotLoggedIn)
        }
    }

    override fun uploadIdentificationDocument(
        filesToUpload: Map<String, ByteArray>,
        progress: (Float) -> Unit?,
        success: Function0<Unit>,
        failure: (SelvemexSDKError) -> Unit
    ) {
        val userId = tokenService.userId

        // An empty user id is treated like a missing one, so no upload starts without a usable id.
        if (userId == null || userId.isEmpty()) {
            failure(SelvemexSDKError.NotLoggedIn)
            return
        }
        userService.uploadIdentificationDocument(
            userId,
            filesToUpload,
            progress,
            success,
            failure
        )
    }

    /**
     * The address is converted with AddressDetails.toResource, which formats the moved-in date as
     * yyyy-MM-dd.
     */
    override fun editAddress(addressDetails: AddressDetails, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        userService.editAddress(
            addressDetails.toResource(),
            success,
            failure
        )
    }

    override fun addAddress(addressDetails: AddressDetails, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        userService.addAddress(addressDetails.toResource(), success, failure)
    }

    /**
     * The details are converted with PersonalDetails.toResource before being sent; the callbacks
     * are passed through.
     */
    override fun editPersonalDetails(
        personalDetails: PersonalDetails,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        userService.editPersonalDetails(
            personalDetails.toResource(),
            success,
            failure
        )
    }

    /**
     * Uses the same conversion as editPersonalDetails, so both send identical fields.
     */
    override fun addPersonalDetails(
        personalDetails: PersonalDetails,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        userService.addPersonalDetails(
            personalDetails.toResource(),
            success,
            failure
        )
    }

    override fun fetchUserProfile(
        attributes: List<UserProfile.Attribute>,
        success: (UserProfile) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Each enum value maps to the field name the remote service expects, e.g. [ADDRESS, PHONE]
        // becomes ["address", "mobile_phone_number"]; the exhaustive when forces a new case for
        // any added attribute.
        val stringAttributes = attributes.map {
            when (it) {
                UserProfile.Attribute.ADDRESS -> "address"
                UserProfile.Attribute.PHONE -> "mobile_phone_number"
                UserProfile.Attribute.DETAILS -> "person_detail"
            }
        }

        userService.fetchProfileWithAttributes(
            stringAttributes,
            {
                // Mapping errors inside toUserProfile are not caught in this lambda.
                success(it.toUserProfile())
            },
            failure
        )
    }

    override fun fetchBasicUserProfile(success: (UserProfile) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        userService.fetchBasicProfile({ profileRemote ->
            val profilePicture = try {
                URL(profileRemote.profile_picture)
            } catch (e: Exception) {
                null
            }

            // Missing display name or email become empty strings, so the basic profile is always
            // built.
            val profile = UserProfile(
                profileRemote.display_name ?: "",
                profileRemote.email_address ?: "",
                profilePicture
            )
            success(profile)
        }, failure)
    }

    /**
     * A null name becomes an empty string, and a ParseException from the creation date reaches the
     * catch in fetchActivities.
     */
    private fun ActivityRemoteResource.toUserActivity(): UserActivity {
        return UserActivity(
            getName() ?: "",
            getCreated_at().parseDateTimeString()
        )
    }

    private fun List<ActivityRemoteResource>.toUserActivities(): List<UserActivity> {
        return this.map {
            it.toUserActivity()
        }
    }

    /**
     * A null id becomes an empty string, and a bad confirmation_code_sent_at lets the
     * ParseException escape, while a confirmed_at that throws ParseException is mapped to null.
     */
    private fun AccountDeletionPayloadRemoteResource.toAccountDeletionPayload(): AccountDeletionPayload {
        return AccountDeletionPayload(
            id = id.orEmpty(),
            confirmationCodeSentAt = confirmation_code_sent_at.parseDateTimeString(),
            confirmedAt = try {
                confirmed_at.parseDateTimeString()
            } catch (e: ParseException) {
                null
            }
        )
    }

    /**
     * Same date rules as the deletion mapping, but the id is passed on as received.
     */
    private fun AccountDeactivationPayloadRemoteResource.toAccountDeactivationPayload(): AccountDeactivationPayload {
        return AccountDeactivationPayload(
            id = id,
            confirmationCodeSentAt = confirmation_code_sent_at.parseDateTimeString(),
            confirmedAt = try {
                confirmed_at.parseDateTimeString()
            } catch (e: ParseException) {
                null
            }
        )
    }

    /**
     * Name and email fall back to empty strings, the picture falls back to null on any exception,
     * and each nested section is built only when the response contains it, leaving that profile
     * part null otherwise.
     */
    private fun ProfileRemoteResource.toUserProfile(): UserProfile {
        return UserProfile(
            display_name ?: "",
            email_address ?: "",
            try {
                URL(profile_picture)
            } catch (e: Exception) {
                null
            },
            address?.let {
                Address(
                    postCode = it.getPostcode(),
                    city = it.getCity(),
                    dateMovedIn = it.getDate_moved_in()?.parseDateString(),
                    dateMovedOut = it.getDate_moved_out()?.parseDateString(),
                    deactivatedAt = it.getDeactivated_at()?.parseDateString(),
                    default = it.getDefault(),
                    street = it.getStreet(),
                    houseNumber = it.getHouse_number(),
                    country = it.getCountry(),
                    houseNumberAddition = it.getHouse_number_addition(),
                    verified = it.getVerified(),
                    noFixedAbode = it.getNo_fixed_abode(),
                    buildingNumber = it.getBuilding_number(),
                    buildingName = it.getBuilding_name(),
                    subBuildingName = it.getSub_building_name(),
                    updatedAt = it.getUpdated_at()?.parseDateString()
                )
            },
            mobile_phone_number?.let {
                MobilePhone(
                    id = it.id,
                    phoneNumber = it.phone_number,
                    prefix = it.prefix,
                    confirmedAt = it.confirmed_at?.parseDateString(),
                    deactivated_at = it.deactivated_at?.parseDateString(),
                    default = it.default,
                    updatedAt = it.updated_at?.parseDateString()
                )
            },
            person_detail?.let {
                PersonDetails(
                    personName = it.name,
                    middleName = it.middle_name,
                    surname = it.surname,
                    gender = it.gender,
                    dateOfBirth = it.date_of_birth?.parseDateString(),
                    age = it.age,
                    default = it.default,
                    nameFrom = it.name_from?.parseDateString(),
                    nameUntil = it.name_until?.parseDateString(),
                    verified = it.verified,
                    updatedAt = it.updated_at?.parseDateString(),
                    fullName = it.full_name
                )
            }
        )
    }

    private fun ShareableAttributesRemoteResource.toShareableAttributes(): List<ShareableAttribute> {
        // A response without a shareable list is turned into a thrown RemoteServiceError, which
        // fetchShareableAttributes catches and forwards.
        return (shareable ?: throw SelvemexSDKError.RemoteServiceError).map {
            ShareableAttribute.fromShareable(it)
        }
    }

    override fun fetchShareableAttributes(success: (List<ShareableAttribute>) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        userService.fetchShareableAttributes({
            try {
                // Only SelvemexSDKError is caught, so an error thrown from mapping goes to failure
                // instead of escaping the callback.
                val shareableAttributes = it.toShareableAttributes()
                success(shareableAttributes)
            } catch (e: SelvemexSDKError) {
                failure(e)
            }
        }, failure)
    }

    private fun PersonalDetails.toResource(): PersonDetailRemoteResource {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared across
        // threads; a date of 5 March 1990 is sent as "1990-03-05".
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

        return PersonDetailRemoteResource().also {
            it.name = name
            it.middle_name = middleName
            it.surname = surname
            // Gender is sent as its string value, and the optional dates are formatted only when
            // present.
            it.gender = gender.string
            it.name_since = nameSince?.let { date ->
                dateFormat.format(date)
            }
            it.date_of_birth = dateOfBirth?.let { date ->
                dateFormat.format(date)
            }
            it.birth_name = isBirthName
        }
    }

    private fun AddressDetails.toResource(): AddressRemoteResource {
        // Uses the same yyyy-MM-dd English formatter as the personal-details conversion, for the
        // moved-in date only.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        return AddressRemoteResource(
            street = street,
            postcode = postcode,
            city = city,
            country = country.code,
            house_number = houseNumber,
            building_number = buildingNumber,
            house_number_addition = houseNumberAddition,
            building_name = buildingName,
            sub_building_name = subBuildingName,
            date_moved_in = dateMovedIn?.let { date ->
                dateFormat.format(date)
            },
            no_fixed_abode = noFixedAbode
        )
    }

    /**
     * Missing id, number or prefix become empty strings and a missing default flag becomes false,
     * so the returned MobilePhone never holds nulls for these fields.
     */
    private fun MobilePhoneNumberRemoteResource.toMobilePhone(): MobilePhone {
        return MobilePhone(
            id = id ?: "",
            phoneNumber = phone_number ?: "",
            prefix = prefix ?: "",
            confirmedAt = confirmed_at?.parseDateString(),
            deactivated_at = deactivated_at?.parseDateString(),
            default = default ?: false,
            updatedAt = updated_at?.parseDateString()
        )
    }

    override fun addPhoneNumber(number: String, country: Country, success: (MobilePhone) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // Only the number and the country's dialling prefix are sent; the server's response
        // supplies the id used later for confirmation.
        val requestResource = MobilePhoneNumberRemoteResource().also {
            it.phone_number = number
            it.prefix = country.prefix
        }

        userService.addMobilePhoneNumber(requestResource, {
            success(it.toMobilePhone())
        }, failure)
    }

    override fun confirmPhoneNumber(mobilePhone: MobilePhone, confirmationCode: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        val requestResource = PhoneConfirmationRemoteResource().also {
            it.confirmation_code = confirmationCode
        }

        // A phone without an id has no server record to confirm, so the call fails with
        // InvalidInput and makes no request.
        val id = mobilePhone.id
        if (id != null) {
            userService.confirmMobileNumber(
                id,
                requestResource,
                success,
                failure
            )
        } else {
            failure(SelvemexSDKError.InvalidInput)
        }
    }

    override fun resendPhoneConfirmationCode(mobilePhone: MobilePhone, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // Same id rule as confirmPhoneNumber: without an id the call fails locally with
        // InvalidInput.
        val id = mobilePhone.id
        if (id != null) {
            userService.resendPhoneConfirmationCode(id, {
                success()
            }, failure)
        } else {
            failure(SelvemexSDKError.InvalidInput)
        }
    }

    // Without a logged-in user every payload is accepted
    private fun isCurrentUser(userId: String?): Boolean {
        // When a user is logged in, the check is plain equality, so a null payload id is rejected.
        val currentUserId = tokenService.userId
        return if (currentUserId == null) {
            true
        } else currentUserId == userId
    }
}
