/*
 * Declares the Retrofit endpoints for the purchase lifecycle: create with a POST, cancel with a
 * DELETE, poll progress with a GET and confirm pending actions with a PATCH, the last three keyed
 * by purchase id.
 */
package com.selvemex.sdk.services.product.remote

import com.selvemex.sdk.network.resources.ActionConfirmationRemoteResource
import com.selvemex.sdk.network.resources.PurchaseProgressRemoteResource
import com.selvemex.sdk.network.resources.PurchaseRemoteResource
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

internal interface PurchaseClient {

    @POST("purchases")
    fun createPurchase(@Body account: PurchaseRemoteResource): Call<PurchaseRemoteResource>

    /**
     * Returns Call<Unit> because only the status matters; the caller ignores the body.
     */
    @DELETE("purchases/{id}")
    fun cancelPurchase(@Path("id") id: String): Call<Unit>

    @GET("purchases/{id}/progress")
    fun getPurchaseProgress(@Path("id") id: String): Call<PurchaseProgressRemoteResource>

    @PATCH("purchases/{id}/confirm")
    fun confirmPurchaseActions(@Path("id") id: String, @Body confirmation: ActionConfirmationRemoteResource): Call<Unit>

}
