/*
 * Declares purchase endpoints as annotated methods, each returning an xe.b_2 of its response type.
 * Every path starts with purchases, and methods that take an id name it "id", matching the {id}
 * segment in their paths.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.network.resources.ActionConfirmationRemoteResource
import com.selvemex.sdk.network.resources.PurchaseProgressRemoteResource
import com.selvemex.sdk.network.resources.PurchaseRemoteResource

internal interface PurchaseService {

    @ze.o_2("purchases")
    @z8.a
    fun createPurchase(@z8.a @ze.a resource: PurchaseRemoteResource): xe.b_2<PurchaseRemoteResource>

    /**
     * This method and createPurchase are the only ones that take a resource argument; here the
     * response type is Unit.
     */
    @ze.n_2("purchases/{id}/confirm")
    fun confirmPurchase(
        @ze.s("id") id: String,
        @z8.a @ze.a resource: ActionConfirmationRemoteResource
    ): xe.b_2<Unit>

    /**
     * Returns Unit, so callers get no resource back.
     */
    @ze.b_2("purchases/{id}")
    fun deletePurchase(@ze.s("id") id: String): xe.b_2<Unit>

    @ze.f_2("purchases/{id}/progress")
    @z8.a
    fun getPurchaseProgress(@ze.s("id") id: String): xe.b_2<PurchaseProgressRemoteResource>
}
