package com.selvemex.sdk.services.signing.remote

import com.selvemex.sdk.network.resources.ClaimSignRequestResource
import com.selvemex.sdk.network.resources.UnclaimedSignInfoResource

import d0.d
import d0.f0.a as Body
import d0.f0.f_2 as GET
import d0.f0.o as POST
import d0.f0.s_2 as Path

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
    ): d<Unit>

    /**
     * Fetches information about a signature pool.
     *
     * @param signatureId the id of the requested pool.
     */
    @GET("anonymous/unclaimed_signatures/{signature_id}")
    fun fetchUnclaimedSignatureInfo(
        @Path("signature_id") signatureId: String
    ): d<UnclaimedSignInfoResource>
}
