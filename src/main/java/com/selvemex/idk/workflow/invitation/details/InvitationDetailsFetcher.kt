/*
 * Loads what the invitation screen shows. It first suspends on the product service callbacks to
 * get the product for the invitation payload. It then suspends on the SDK image fetch for the
 * product's square logo, and skips that fetch when the URL is null. The product, its name, the
 * logo bitmap and the company names from the payload are combined into InvitationDetails. The
 * companion turns matching form error items into FetchError subtypes, which the web purchase error
 * handlers resume their continuations with.
 */
package com.selvemex.idk.workflow.invitation.details

import android.graphics.Bitmap
import com.selvemex.idk.internal.BitmapErrorCallback
import com.selvemex.idk.internal.ByteArrayToBitmapCallback
import com.selvemex.idk.internal.InvitationDetails
import com.selvemex.idk.internal.ProductResumer
import com.selvemex.idk.internal.ResumeWithProductAction
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.ErrorItem
import com.selvemex.sdk.InvitationPayload
import com.selvemex.sdk.Product
import com.selvemex.sdk.ProductService
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class InvitationDetailsFetcher(
    internal val invitationPayload: InvitationPayload,
    internal val productService: ProductService,
    private val selvemexSDK: SelvemexSDK
) {

    internal suspend fun fetchInvitationDetails(): InvitationDetails {
        // The continuation is handed to both callback objects, so the coroutine stays suspended
        // until one of them resumes it.
        val product = suspendCoroutine<Product> {
            productService.fetchProductByInvitation(
                invitationPayload,
                ResumeWithProductAction(it),
                ProductResumer(it)
            )
        }
        val productTitle = product.name
        val companyAdminName = invitationPayload.companyAdminName
        val companyTitle = invitationPayload.companyName
        val productIconUrl = product.squareLogoUrl
        val productIcon = suspendCoroutine<Bitmap?> {
            // With no logo URL the continuation resumes with null at once, so the details are
            // still built, just without an icon.
            if (productIconUrl == null) {
                it.resume(null)
            } else {
                selvemexSDK.fetchImage(
                    productIconUrl,
                    ByteArrayToBitmapCallback(it),
                    BitmapErrorCallback(it)
                )

            }
        }
        return InvitationDetails(
            originProduct = product,
            title = productTitle,
            companyAdminName = companyAdminName,
            companyName = companyTitle,
            bitmap = productIcon
        )
    }

    /**
     * These are Throwable subtypes so that resumeWithException can deliver them to the suspended
     * caller like any other failure.
     */
    sealed class FetchError : Throwable() {
        object PurchaseRejected : FetchError()
        object PurchaseCompleted : FetchError()
        object PurchaseCancelled : FetchError()
    }

    companion object {
        // Maps the "invitation already redeemed" form errors to a FetchError, or null if none applies
        internal fun findFetchError(
            fetcher: InvitationDetailsFetcher,
            errorItems: List<ErrorItem>
        ): FetchError? {
            // The checks run in order, so a list holding both the rejected and completed keys
            // yields PurchaseRejected; an empty list or one with no matching key yields null.
            return when {
                errorItems.any { it.key == "invitation_code_already_redeemed_and_purchase_rejected" } -> {
                    FetchError.PurchaseRejected
                }

                errorItems.any { it.key == "invitation_code_already_redeemed_and_purchase_completed" } -> {
                    FetchError.PurchaseCompleted
                }

                errorItems.any { it.key == "invitation_code_already_redeemed_and_purchase_cancelled" } -> {
                    FetchError.PurchaseCancelled
                }

                else -> null
            }
        }
    }

}
