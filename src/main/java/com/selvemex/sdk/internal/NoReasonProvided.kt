/*
 * Declares four purchase operations on paths under purchases, each returning a vd.a_2 typed by its
 * result resource. Three of them take an id that fills the {id} placeholder, and createPurchase
 * and confirmActions also take a remote resource argument.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.network.resources.ActionConfirmationRemoteResource
import com.selvemex.sdk.network.resources.PurchaseProgressRemoteResource
import com.selvemex.sdk.network.resources.PurchaseRemoteResource

import wd.b_2
import wd.f_2
import wd.n_2
import wd.o_2
import wd.s_2

internal interface NoReasonProvided {

    @f_2("purchases/{id}/progress")
    fun getProgress(@s_2("id") id: String): vd.a_2<PurchaseProgressRemoteResource>

    @b_2("purchases/{id}")
    fun deletePurchase(@s_2("id") id: String): vd.a_2<Unit>

    @o_2("purchases")
    fun createPurchase(@wd.a_2 remoteResource: PurchaseRemoteResource): vd.a_2<PurchaseRemoteResource>

    @n_2("purchases/{id}/confirm")
    fun confirmActions(@s_2("id") id: String, @wd.a_2 remoteResource: ActionConfirmationRemoteResource): vd.a_2<Unit>
}
