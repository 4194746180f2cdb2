/*
 * When a URI result arrives, ignores it, unbinds the connection held in the shared reference and
 * resets the purchase fragment's loading state. The reference is read at call time, so a
 * connection assigned after construction is the one unbound.
 */
package com.selvemex.idk.internal

import android.content.Context
import android.content.ServiceConnection
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.profile.purchase.ProductPurchaseFragment
import kotlin.jvm.internal.Ref

internal class ServiceUnbindAction(
    private val context: Context,
    private val serviceConnection: Ref.ObjectRef<ServiceConnection>,
    private val purchaseHandler: ProductPurchaseFragment,
) : (HandleUriResult) -> Unit {
    override fun invoke(it: HandleUriResult) {
        context.unbindService(serviceConnection.element)
        purchaseHandler.resetLoadingState()
    }
}
