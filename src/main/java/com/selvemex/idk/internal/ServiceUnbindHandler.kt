/*
 * Error callback that ignores the error it receives. It unbinds the service connection held in the
 * shared ObjectRef, then asks the purchase fragment's view model for the purchase status again.
 */
package com.selvemex.idk.internal

import android.content.Context
import android.content.ServiceConnection
import com.selvemex.idk.profile.purchase.ProductPurchaseFragment
import com.selvemex.idk.utils.SelvemexIDKError
import kotlin.jvm.internal.Ref

/**
 * Unbinds the LinksDataHandlerService connection when an error is reported
 * and requests the purchase status again.
 */
internal class ServiceUnbindHandler(
    private val context: Context,
    private val serviceConnectionRef: Ref.ObjectRef<ServiceConnection>,
    private val productPurchaseProvider: ProductPurchaseFragment,
) : (SelvemexIDKError) -> Unit {
    override fun invoke(dError: SelvemexIDKError) {
        // The connection is read from the ref when an error arrives, so it must be set before
        // then; a null element throws UninitializedPropertyAccessException.
        val serviceConnection = serviceConnectionRef.element
            ?: throw UninitializedPropertyAccessException(
                "lateinit property serviceConnection has not been initialized"
            )
        context.unbindService(serviceConnection)
        productPurchaseProvider.viewModel.getPurchaseStatus()
    }
}
