/*
 * Runs the accept-invitation flow for an InvitationDetailsViewModel: it takes the loaded
 * invitation details, fetches a web purchase for the invitation payload and publishes a one-shot
 * event with its login URL. If that purchase carries a purchaseId, a second fetch for the origin
 * product and that id supplies the URL instead. Any failure is turned by handleError into one
 * event on the view model. _completedView is true while the work runs and false afterwards.
 */
package com.selvemex.idk.workflow.invitation.details

import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.idk.internal.OneShotEvent
import com.selvemex.idk.internal.WebPurchaseCallback
import com.selvemex.idk.internal.WebPurchaseContinuation
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.WebPurchase
import kotlin.coroutines.suspendCoroutine

internal class AcceptInvitationCoroutine(
    private val viewModel: InvitationDetailsViewModel
) {
    suspend fun run() {
        // With no details loaded, nothing runs and _completedView is left unchanged.
        val invitation = viewModel._detailsView.value ?: return
        // This is reset to false at the end even after an error, because the catch below does not
        // rethrow.
        viewModel._completedView.value = true

        // Built before the try so that every success and error event carries the same origin
        // product with no second product.
        val combinedProductPurchase = CombinedProductPurchase(invitation.originProduct, null)

        try {
            // suspendCoroutine suspends run until the continuation handed to the callbacks is
            // resumed; a resume with an exception is thrown here and lands in the catch.
            val webPurchase = with(viewModel.invitationProductFetcher) {
                @Suppress("IMPLICIT_CAST_TO_ANY")
                suspendCoroutine<WebPurchase> { continuation ->
                    productService.fetchWebPurchase(invitationPayload, WebPurchaseCallback(continuation), WebPurchaseErrorHandler(this, continuation))
                }
            }

            // A null purchaseId starts a new invitation with the first URL; a non-null one needs
            // the second fetch, whose URL is sent as ContinueInvitation.
            viewModel.actionEvent.value = when(val purchaseId = webPurchase.purchaseId) {
                null -> OneShotEvent(InvitationDetailsViewModel.Event.StartInvitation(webPurchase.webLoginUrl, combinedProductPurchase))
                else -> {
                    val secondWebPurchase = with(viewModel.invitationProductFetcher) {
                        @Suppress("IMPLICIT_CAST_TO_ANY")
                        suspendCoroutine<WebPurchase> { continuation ->
                            productService.fetchWebPurchase(invitation.originProduct, purchaseId, WebPurchaseContinuation(continuation), WebPurchaseFailureHandler(this, continuation))
                        }
                    }

                    OneShotEvent(InvitationDetailsViewModel.Event.ContinueInvitation(secondWebPurchase.webLoginUrl, combinedProductPurchase))
                }
            }
        } catch (throwable: Throwable) {
            // Any Throwable from either fetch becomes an event instead of propagating out of run.
            handleError(throwable, combinedProductPurchase)
        }

        viewModel._completedView.value = false
    }

    /**
     * Each error sets exactly one event: the invitation-specific FetchError cases map to matching
     * invitation events, other SDK errors are forwarded as they are, and anything else is reported
     * as RemoteServiceError.
     */
    private fun handleError(throwable: Throwable, combinedProductPurchase: CombinedProductPurchase) {
        // NotLoggedIn and UserCountryNotAllowed must stay above the generic SelvemexSDKError
        // branch, or that branch would catch them first.
        when (throwable) {
            is SelvemexSDKError.NotLoggedIn -> {
                // A missing login goes to its own notLoggedInEvent, not to actionEvent.
                viewModel.notLoggedInEvent.value = OneShotEvent(Unit)
            }
            is SelvemexSDKError.UserCountryNotAllowed -> {
                viewModel.actionEvent.value = OneShotEvent(InvitationDetailsViewModel.Event.InvitationCountryCodeNotAllowed(combinedProductPurchase))
            }
            is InvitationDetailsFetcher.FetchError -> {
                when (throwable) {
                    InvitationDetailsFetcher.FetchError.PurchaseRejected -> viewModel.actionEvent.value = OneShotEvent(InvitationDetailsViewModel.Event.InvitationRejected(combinedProductPurchase))
                    InvitationDetailsFetcher.FetchError.PurchaseCompleted -> viewModel.actionEvent.value = OneShotEvent(InvitationDetailsViewModel.Event.InvitationCompleted(combinedProductPurchase))
                    InvitationDetailsFetcher.FetchError.PurchaseCancelled -> viewModel.actionEvent.value = OneShotEvent(InvitationDetailsViewModel.Event.InvitationCancelled(combinedProductPurchase))
                }
            }
            is SelvemexSDKError -> {
                viewModel.errorEvent.value = OneShotEvent(throwable)
            }
            else -> {
                viewModel.errorEvent.value = OneShotEvent(SelvemexSDKError.RemoteServiceError)
            }
        }
    }
}
