/*
 * Describes the profile HTTP API as a Retrofit interface, where each method returns an unexecuted
 * Call that the caller runs or enqueues. Relative paths resolve against the Retrofit instance's
 * base URL, except fetchImage, which takes a full URL. Deletion and deactivation work in two
 * steps: a POST creates a request, and a PATCH on that request's id confirms it with a payload
 * body.
 */
package com.selvemex.sdk.services.user.remote

import okhttp3.RequestBody
import okhttp3.ResponseBody

import com.selvemex.sdk.network.resources.AccountDeactivationPayloadRemoteResource
import com.selvemex.sdk.network.resources.AccountDeletionPayloadRemoteResource
import com.selvemex.sdk.network.resources.ActivityRemoteResource
import com.selvemex.sdk.network.resources.AddressRemoteResource
import com.selvemex.sdk.network.resources.MobilePhoneNumberRemoteResource
import com.selvemex.sdk.network.resources.PersonDetailRemoteResource
import com.selvemex.sdk.network.resources.PhoneConfirmationRemoteResource
import com.selvemex.sdk.network.resources.ProfileRemoteResource
import com.selvemex.sdk.network.resources.ShareableAttributesRemoteResource

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

internal interface ProfileClient {

    @GET("profile")
    fun fetchBasicUserProfile(): Call<ProfileRemoteResource>

    /**
     * Hits the same endpoint as fetchBasicUserProfile, but each list entry becomes a repeated
     * include[] query parameter. For example, listOf("a", "b") gives ?include[]=a&include[]=b, and
     * an empty list adds none.
     */
    @GET("profile")
    fun fetchProfileWithAttributes(@Query("include[]") include: List<String>): Call<ProfileRemoteResource>

    @GET("profile/shareable_attributes")
    fun fetchShareableAttributes(): Call<ShareableAttributesRemoteResource>

    /**
     * Callers that omit per send per=100 through the Kotlin default argument. No other paging
     * parameter is declared.
     */
    @GET("activities")
    fun fetchProfileActivity(@Query("per") per: Int = 100): Call<List<ActivityRemoteResource>>

    @GET
    fun fetchImage(@Url url: String): Call<ResponseBody>

    @POST("deletion_requests")
    fun requestAccountDeletion(): Call<AccountDeletionPayloadRemoteResource>

    /**
     * The request_id path segment is filled from requestDeletionId, which Retrofit URL-encodes.
     * The body uses the same payload type that requestAccountDeletion returns.
     */
    @PATCH("deletion_requests/{request_id}")
    fun confirmAccountDeletion(@Path("request_id") requestDeletionId: String,
                               @Body remotePayload: AccountDeletionPayloadRemoteResource): Call<AccountDeletionPayloadRemoteResource>

    @POST("deactivation_requests")
    fun requestAccountDeactivation(): Call<AccountDeactivationPayloadRemoteResource>

    @PATCH("deactivation_requests/{request_id}")
    fun confirmAccountDeactivation(@Path("request_id") requestDeactivationId: String,
                                   @Body remotePayload: AccountDeactivationPayloadRemoteResource): Call<AccountDeactivationPayloadRemoteResource>

    @POST("profile/person_details")
    fun addPersonalDetails(@Body personDetailRemoteResource: PersonDetailRemoteResource): Call<PersonDetailRemoteResource>

    @PATCH("profile/person_details")
    fun editPersonalDetails(@Body personDetailRemoteResource: PersonDetailRemoteResource): Call<PersonDetailRemoteResource>

    /**
     * Address writes answer with Call<Unit>, so success carries no response model, unlike the
     * person detail calls.
     */
    @POST("profile/address")
    fun addAddress(@Body addressRemoteResource: AddressRemoteResource): Call<Unit>

    @PATCH("profile/address")
    fun editAddress(@Body addressRemoteResource: AddressRemoteResource): Call<Unit>

    @POST("profile/mobile_phone_numbers")
    fun addMobilePhoneNumber(@Body phoneNumberRemoteResource: MobilePhoneNumberRemoteResource): Call<MobilePhoneNumberRemoteResource>

    @PUT("profile/mobile_phone_numbers/{phone_id}/resend_confirmation_code")
    fun resendPhoneConfirmationCode(@Path("phone_id") phoneId: String): Call<MobilePhoneNumberRemoteResource>

    @PATCH("profile/mobile_phone_numbers/{phone_id}/confirm")
    fun confirmPhoneNumber(@Path("phone_id") phoneId: String, @Body body: PhoneConfirmationRemoteResource): Call<Unit>

    /**
     * The user_id path segment comes from authenticationId. The body is a prebuilt RequestBody, so
     * the content type and encoding of the files are set by whoever builds it.
     */
    @POST("evidence_requests/{user_id}")
    fun uploadIdentificationDocument(@Path("user_id") authenticationId: String,
                                     @Body body: RequestBody): Call<Unit>
}
