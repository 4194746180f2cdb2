/*
 * Wraps the request calls of ProfileClient into callback-style operations for profile reads,
 * addresses, phone numbers, personal details, account deactivation and deletion, and
 * identification document uploads. Each method asks the client for a call, enqueues it, and hands
 * the outcome to an ErrorParsingCallback that is constructed with the caller's failure lambda,
 * overriding only onSuccessfulResponse. Where success expects a value, the nullable body goes to
 * ifNotNullBody together with both lambdas. Where success takes no argument, it is invoked
 * directly and the body is dropped. The injected client is the only state the methods share.
 */
package com.selvemex.sdk.services.user.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.progress.ProgressRequestBody
import com.selvemex.sdk.network.resources.AccountDeactivationPayloadRemoteResource
import com.selvemex.sdk.network.resources.AccountDeletionPayloadRemoteResource
import com.selvemex.sdk.network.resources.ActivityRemoteResource
import com.selvemex.sdk.network.resources.AddressRemoteResource
import com.selvemex.sdk.network.resources.MobilePhoneNumberRemoteResource
import com.selvemex.sdk.network.resources.PersonDetailRemoteResource
import com.selvemex.sdk.network.resources.PhoneConfirmationRemoteResource
import com.selvemex.sdk.network.resources.ProfileRemoteResource
import com.selvemex.sdk.network.resources.ShareableAttributesRemoteResource
import com.selvemex.sdk.network.utils.createMultipartRequest
import com.selvemex.sdk.utils.ErrorParsingCallback
import com.selvemex.sdk.utils.ifNotNullBody

/**
 * Every method returns as soon as its call is enqueued, so results reach the caller only through
 * the success or failure lambdas and never as return values.
 */
internal class UserServiceRemoteImpl(private val client: ProfileClient) : UserServiceRemote {
    override fun addAddress(
        addressRemoteResource: AddressRemoteResource,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The response type is Unit, so there is no body to inspect and success is called with no
        // arguments.
        client.addAddress(addressRemoteResource).enqueue(object : ErrorParsingCallback<Unit>(failure){
            override fun onSuccessfulResponse(body: Unit?) {
                success()
            }
        })
    }

    override fun addMobilePhoneNumber(
        mobilePhoneNumberRemoteResource: MobilePhoneNumberRemoteResource,
        success: (MobilePhoneNumberRemoteResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        client.addMobilePhoneNumber(mobilePhoneNumberRemoteResource).enqueue(object : ErrorParsingCallback<MobilePhoneNumberRemoteResource>(failure){
            override fun onSuccessfulResponse(body: MobilePhoneNumberRemoteResource?) {
                // Both lambdas go to ifNotNullBody, so failure is available to it when the server
                // returns no body instead of the added number.
                body.ifNotNullBody(failure, success)
            }
        })
    }

    override fun addPersonalDetails(
        personalDetailsRemoteResource: PersonDetailRemoteResource,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The response is typed as PersonDetailRemoteResource, but that body is discarded here
        // because success takes no argument.
        client.addPersonalDetails(personalDetailsRemoteResource).enqueue(object: ErrorParsingCallback<PersonDetailRemoteResource>(failure){
            override fun onSuccessfulResponse(body: PersonDetailRemoteResource?) {
                success()
            }

        })
    }

    override fun confirmAccountDeactivation(
        remotePayload: AccountDeactivationPayloadRemoteResource,
        confirmationCode: String,
        success: (AccountDeactivationPayloadRemoteResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // A null id becomes an empty string rather than ending the method, so the request is still
        // sent with that value.
        val id = remotePayload.id.orEmpty()
        // This changes the caller's payload object in place, before it reaches the client, so the
        // request built on the next line carries the code and the caller's instance keeps it
        // afterwards.
        remotePayload.confirmation_code = confirmationCode
        client.confirmAccountDeactivation(id, remotePayload).enqueue(object : ErrorParsingCallback<AccountDeactivationPayloadRemoteResource>(failure){
            override fun onSuccessfulResponse(body: AccountDeactivationPayloadRemoteResource?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }

    override fun confirmAccountDeletion(
        remotePayload: AccountDeletionPayloadRemoteResource,
        confirmationCode: String,
        success: (AccountDeletionPayloadRemoteResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Same handling as account deactivation: a null id turns into an empty string, and the
        // confirmation code is written onto the caller's payload before the call is created.
        val id = remotePayload.id.orEmpty()
        remotePayload.confirmation_code = confirmationCode
        client.confirmAccountDeletion(id, remotePayload).enqueue(object : ErrorParsingCallback<AccountDeletionPayloadRemoteResource>(failure){
            override fun onSuccessfulResponse(body: AccountDeletionPayloadRemoteResource?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }

    override fun confirmMobileNumber(
        phoneId: String,
        phoneConfirmationRemoteResource: PhoneConfirmationRemoteResource,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The phone id is passed to the client separately from the confirmation resource, and
        // success receives nothing back.
        client.confirmPhoneNumber(phoneId, phoneConfirmationRemoteResource).enqueue(object : ErrorParsingCallback<Unit>(failure){
            override fun onSuccessfulResponse(body: Unit?) {
                success()
            }
        })
    }

    override fun editAddress(
        addressRemoteResource: AddressRemoteResource,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // No separate id is passed, unlike confirmMobileNumber, so whatever identifies the address
        // has to be inside the resource itself.
        client.editAddress(addressRemoteResource).enqueue(object : ErrorParsingCallback<Unit>(failure){
            override fun onSuccessfulResponse(body: Unit?) {
                success()
            }
        })
    }

    override fun editPersonalDetails(
        personalDetailsRemoteResource: PersonDetailRemoteResource,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // As with addPersonalDetails, the returned PersonDetailRemoteResource is dropped and only
        // completion is reported.
        client.editPersonalDetails(personalDetailsRemoteResource).enqueue(object : ErrorParsingCallback<PersonDetailRemoteResource>(failure){
            override fun onSuccessfulResponse(body: PersonDetailRemoteResource?) {
                success()
            }

        })
    }

    override fun fetchBasicProfile(
        success: (ProfileRemoteResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        client.fetchBasicUserProfile().enqueue(object : ErrorParsingCallback<ProfileRemoteResource>(failure){
            override fun onSuccessfulResponse(body: ProfileRemoteResource?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }

    override fun fetchProfileActivities(
        success: (List<ActivityRemoteResource>) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The whole list body is handed to ifNotNullBody in one piece; the items are not examined
        // or filtered here.
        client.fetchProfileActivity().enqueue(object : ErrorParsingCallback<List<ActivityRemoteResource>>(failure){
            override fun onSuccessfulResponse(body: List<ActivityRemoteResource>?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }

    override fun fetchProfileWithAttributes(
        attributesRequested: List<String>,
        success: (ProfileRemoteResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The requested attribute names are forwarded unchanged, with no check for an empty list
        // or for duplicate names.
        client.fetchProfileWithAttributes(attributesRequested).enqueue(object : ErrorParsingCallback<ProfileRemoteResource>(failure){
            override fun onSuccessfulResponse(body: ProfileRemoteResource?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }

    override fun fetchShareableAttributes(
        success: (ShareableAttributesRemoteResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        client.fetchShareableAttributes().enqueue(object : ErrorParsingCallback<ShareableAttributesRemoteResource>(failure){
            override fun onSuccessfulResponse(body: ShareableAttributesRemoteResource?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }

    override fun requestAccountDeactivation(
        success: (AccountDeactivationPayloadRemoteResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The payload passed to success is of the type that confirmAccountDeactivation takes, and
        // that method reads its id and sets its confirmation code, so a caller can pass it back
        // there together with the code.
        client.requestAccountDeactivation().enqueue(object : ErrorParsingCallback<AccountDeactivationPayloadRemoteResource>(failure){
            override fun onSuccessfulResponse(body: AccountDeactivationPayloadRemoteResource?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }

    override fun requestAccountDeletion(
        success: (AccountDeletionPayloadRemoteResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The deletion payload has the same role for confirmAccountDeletion as the deactivation
        // payload has for confirmAccountDeactivation.
        client.requestAccountDeletion().enqueue(object : ErrorParsingCallback<AccountDeletionPayloadRemoteResource>(failure){
            override fun onSuccessfulResponse(body: AccountDeletionPayloadRemoteResource?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }

    override fun resendPhoneConfirmationCode(
        mobilePhoneId: String,
        success: (MobilePhoneNumberRemoteResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Only the phone id is sent, and the updated MobilePhoneNumberRemoteResource is returned
        // to success through ifNotNullBody.
        client.resendPhoneConfirmationCode(mobilePhoneId).enqueue(object : ErrorParsingCallback<MobilePhoneNumberRemoteResource>(failure){
            override fun onSuccessfulResponse(body: MobilePhoneNumberRemoteResource?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }

    override fun uploadIdentificationDocument(
        userId: String,
        filesToUpload: Map<String, ByteArray>,
        progress: (percentage: Float) -> Unit?,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Builds a multipart request from the map of names to file bytes; the builder is turned
        // into a body only once, on the next line.
        val multipart = createMultipartRequest(filesToUpload)
        // Wrapping the multipart body in ProgressRequestBody lets it report upload percentages,
        // which the lambda passes to the caller's progress function; the nullable value that
        // function returns is not used.
        val body: ProgressRequestBody = ProgressRequestBody(multipart.build()) { progress(it) }
        // The upload targets the given userId, and the callback's own body parameter is the Unit
        // response, not this progress body, so success is called with no arguments.
        client.uploadIdentificationDocument(userId, body).enqueue(object : ErrorParsingCallback<Unit>(failure){
            override fun onSuccessfulResponse(body: Unit?) {
                success()
            }
        })
    }
}
