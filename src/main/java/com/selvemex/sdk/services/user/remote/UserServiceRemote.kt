/*
 * Wraps the profile API behind a callback interface: each operation takes success and failure
 * lambdas instead of returning a Call, and failures arrive as SelvemexSDKError. Methods mirror
 * most ProfileClient endpoints, though fetchImage has no counterpart here. Some methods reshape
 * their endpoint: confirmations take a payload plus a separate code, and the upload takes raw
 * files rather than a request body.
 */
package com.selvemex.sdk.services.user.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.AccountDeactivationPayloadRemoteResource
import com.selvemex.sdk.network.resources.AccountDeletionPayloadRemoteResource
import com.selvemex.sdk.network.resources.ActivityRemoteResource
import com.selvemex.sdk.network.resources.AddressRemoteResource
import com.selvemex.sdk.network.resources.MobilePhoneNumberRemoteResource
import com.selvemex.sdk.network.resources.PersonDetailRemoteResource
import com.selvemex.sdk.network.resources.PhoneConfirmationRemoteResource
import com.selvemex.sdk.network.resources.ProfileRemoteResource
import com.selvemex.sdk.network.resources.ShareableAttributesRemoteResource

internal interface UserServiceRemote {

    fun fetchBasicProfile(success: (ProfileRemoteResource) -> Unit,
                          failure: (SelvemexSDKError) -> Unit)

    fun fetchProfileWithAttributes(attributesRequested: List<String>,
                                   success: (ProfileRemoteResource) -> Unit,
                                   failure: (SelvemexSDKError) -> Unit)

    /**
     * Takes no page size, whereas ProfileClient.fetchProfileActivity declares per with a default
     * of 100.
     */
    fun fetchProfileActivities(success: (List<ActivityRemoteResource>) -> Unit,
                               failure: (SelvemexSDKError) -> Unit)

    fun fetchShareableAttributes(success: (ShareableAttributesRemoteResource) -> Unit,
                                 failure: (SelvemexSDKError) -> Unit)

    fun requestAccountDeactivation(success: (AccountDeactivationPayloadRemoteResource) -> Unit,
                                   failure: (SelvemexSDKError) -> Unit)

    /**
     * remotePayload has the type that requestAccountDeactivation delivers to success, and
     * confirmationCode is passed separately. The confirmed payload comes back through success.
     */
    fun confirmAccountDeactivation(remotePayload: AccountDeactivationPayloadRemoteResource,
                                   confirmationCode: String,
                                   success: (AccountDeactivationPayloadRemoteResource) -> Unit,
                                   failure: (SelvemexSDKError) -> Unit)

    fun requestAccountDeletion(success: (AccountDeletionPayloadRemoteResource) -> Unit,
                               failure: (SelvemexSDKError) -> Unit)

    /**
     * Takes the same two-part input as confirmAccountDeactivation, using the deletion payload
     * type.
     */
    fun confirmAccountDeletion(remotePayload: AccountDeletionPayloadRemoteResource,
                               confirmationCode: String,
                               success: (AccountDeletionPayloadRemoteResource) -> Unit,
                               failure: (SelvemexSDKError) -> Unit)

    /**
     * Success takes no argument even though ProfileClient.addPersonalDetails answers with a
     * PersonDetailRemoteResource, so the returned details are not handed to the caller.
     */
    fun addPersonalDetails(personalDetailsRemoteResource: PersonDetailRemoteResource,
                           success: () -> Unit,
                           failure: (SelvemexSDKError) -> Unit)


    fun editPersonalDetails(personalDetailsRemoteResource: PersonDetailRemoteResource,
                            success: () -> Unit,
                            failure: (SelvemexSDKError) -> Unit)

    fun addAddress(addressRemoteResource: AddressRemoteResource,
                   success: () -> Unit,
                   failure: (SelvemexSDKError) -> Unit)


    fun editAddress(addressRemoteResource: AddressRemoteResource,
                    success: () -> Unit,
                    failure: (SelvemexSDKError) -> Unit)

    /**
     * Success receives the MobilePhoneNumberRemoteResource from the server. The phone id strings
     * taken by resendPhoneConfirmationCode and confirmMobileNumber fill ProfileClient's phone_id
     * path segment.
     */
    fun addMobilePhoneNumber(mobilePhoneNumberRemoteResource: MobilePhoneNumberRemoteResource,
                             success: (MobilePhoneNumberRemoteResource) -> Unit,
                             failure: (SelvemexSDKError) -> Unit)

    fun resendPhoneConfirmationCode(mobilePhoneId: String,
                                    success: (MobilePhoneNumberRemoteResource) -> Unit,
                                    failure: (SelvemexSDKError) -> Unit)

    fun confirmMobileNumber(phoneId: String,
                            phoneConfirmationRemoteResource: PhoneConfirmationRemoteResource,
                            success: () -> Unit,
                            failure: (SelvemexSDKError) -> Unit)

    /**
     * Adds a userId parameter that InternalUserService's variant lacks. ProfileClient's upload
     * takes one RequestBody, so the String-keyed byte arrays must be encoded into a single body
     * before sending. Progress receives Float updates.
     */
    fun uploadIdentificationDocument(userId: String,
                                     filesToUpload: Map<String, ByteArray>,
                                     progress: (Float) -> Unit?,
                                     success: () -> Unit,
                                     failure: (SelvemexSDKError) -> Unit)
}
