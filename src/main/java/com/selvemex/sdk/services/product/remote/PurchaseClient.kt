package com.selvemex.sdk.services.product.remote

import com.selvemex.sdk.network.resources.ActionConfirmationRemoteResource
import com.selvemex.sdk.network.resources.PurchaseProgressRemoteResource
import com.selvemex.sdk.network.resources.PurchaseRemoteResource
import d0.Call
import d0.f0.Body
import d0.f0.DELETE
import d0.f0.GET
import d0.f0.PATCH
import d0.f0.POST
import d0.f0.Path

/**
 * Except for createPurchase, every endpoint addresses an existing purchase by its id in the path.
 */
internal interface PurchaseClient {

    @POST("purchases")
    fun createPurchase(@Body account: PurchaseRemoteResource): Call<PurchaseRemoteResource>

    /**
     * The response is typed Unit, so only the status is used, never a body.
     */
    @DELETE("purchases/{id}")
    fun cancelPurchase(@Path("id") id: String): Call<Unit>

    @GET("purchases/{id}/progress")
    fun getPurchaseProgress(@Path("id") id: String): Call<PurchaseProgressRemoteResource>

    /**
     * PATCH carries the list of actions being confirmed for this purchase.
     */
    @PATCH("purchases/{id}/confirm")
    fun confirmPurchaseActions(@Path("id") id: String, @Body confirmation: ActionConfirmationRemoteResource): Call<Unit>

}
