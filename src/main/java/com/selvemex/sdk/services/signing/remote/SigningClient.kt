package com.selvemex.sdk.services.signing.remote

import com.selvemex.sdk.network.resources.ClaimSignRequestResource
import com.selvemex.sdk.network.resources.UnclaimedSignInfoResource

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Interface of the signing retrofit client.
 *
 */
interface SigningClient {

    /**
     * Claims a signature pool.
     *
     * @param claimSignRequestResource Containing the information needed to claim a signature pool
     * @param signatureId The id of the signature pool to claim
     */
    @POST("anonymous/unclaimed_signatures/{signature_id}/claim")
    fun claimSignRequest(
        @Body claimSignRequestResource: ClaimSignRequestResource,
        @Path("signature_id") signatureId: String
    ): Call<Unit>

    /**
     * Fetches information about a signature pool.
     *
     * @param signatureId the id of the requested pool.
     */
    @GET("anonymous/unclaimed_signatures/{signature_id}")
    fun fetchUnclaimedSignatureInfo(
        @Path("signature_id") signatureId: String
    ): Call<UnclaimedSignInfoResource>
}
